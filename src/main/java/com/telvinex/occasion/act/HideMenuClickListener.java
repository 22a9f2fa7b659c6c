/*
 * Hides ChatSingleAct's toolbar when the view is clicked and never shows it again.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class HideMenuClickListener implements android.view.View.OnClickListener {
	final ChatSingleAct chatAct;

	HideMenuClickListener(ChatSingleAct act) {
		chatAct = act;
	}

	@Override
	public final void onClick(View v) {
		chatAct.toolbar.setVisibility(View.GONE);
	}
}
