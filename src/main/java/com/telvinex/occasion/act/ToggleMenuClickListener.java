/*
 * Shows ChatSingleAct's toolbar when it is not VISIBLE and hides it when it is, so each click
 * flips its state.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ToggleMenuClickListener implements android.view.View.OnClickListener {
	final ChatSingleAct chatAct;

	ToggleMenuClickListener(ChatSingleAct act) {
		chatAct = act;
	}

	@Override
	public final void onClick(View v) {
		if (chatAct.toolbar.getVisibility() == View.VISIBLE) {
			chatAct.toolbar.setVisibility(View.GONE);
		} else {
			chatAct.toolbar.setVisibility(View.VISIBLE);
		}
	}
}
