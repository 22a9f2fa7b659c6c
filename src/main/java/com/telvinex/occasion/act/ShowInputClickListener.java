/*
 * Switches the chat input to voice mode: the voice press area replaces the text field and the
 * keyboard button replaces the voice button.
 */
package com.telvinex.occasion.act;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowInputClickListener implements android.view.View.OnClickListener {
	final ChatSingleAct chatAct;

	ShowInputClickListener(ChatSingleAct act) {
		chatAct = act;
	}

	@Override
	public final void onClick(View v) {
		chatAct.voiceButton.setVisibility(View.GONE);
		chatAct.keyboardButton.setVisibility(View.VISIBLE);

		chatAct.pressVoiceView.setVisibility(View.VISIBLE);
		chatAct.inputEdit.setVisibility(View.GONE);

		chatAct.smileButton.setVisibility(View.GONE);
		// 隐藏软键盘
		InputMethodManager inputMethod = (InputMethodManager) chatAct.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The keyboard is dismissed through the text field's window token, which still works after
		// the field is set to GONE.
		inputMethod.hideSoftInputFromWindow(chatAct.inputEdit.getWindowToken(), 0);
	}
}
