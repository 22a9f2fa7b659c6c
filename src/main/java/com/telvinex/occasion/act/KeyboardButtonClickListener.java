/*
 * Switches the chat input from voice mode back to text mode: the text field reappears, the voice
 * press area and smile button are hidden, and the add or send button shows depending on whether
 * text is present.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;
import android.view.View;

final class KeyboardButtonClickListener implements android.view.View.OnClickListener {
	final ChatSingleAct chatAct;

	KeyboardButtonClickListener(ChatSingleAct act) {
		chatAct = act;
	}

	@Override
	public final void onClick(View v) {
		chatAct.keyboardButton.setVisibility(View.GONE);
		chatAct.voiceButton.setVisibility(View.VISIBLE);

		chatAct.inputEdit.setVisibility(View.VISIBLE);
		chatAct.pressVoiceView.setVisibility(View.GONE);
		chatAct.smileButton.setVisibility(View.GONE);

		// An empty field shows the add button, and any text shows the send button instead.
		if (TextUtils.isEmpty(chatAct.inputEdit.getText().toString())) {
			chatAct.smileButton.setVisibility(View.GONE);
			chatAct.addButton.setVisibility(View.VISIBLE);
			chatAct.sendButton.setVisibility(View.GONE);
		} else {
			chatAct.smileButton.setVisibility(View.GONE);
			chatAct.addButton.setVisibility(View.GONE);
			chatAct.sendButton.setVisibility(View.VISIBLE);
		}
	}
}
