/*
 * Closes the single-chat screen by finishing ChatSingleAct when the view is clicked.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {
	final ChatSingleAct chatAct;

	CloseClickListener(ChatSingleAct act) {
		chatAct = act;
	}

	@Override
	public final void onClick(View v) {
		chatAct.finish();
	}
}
