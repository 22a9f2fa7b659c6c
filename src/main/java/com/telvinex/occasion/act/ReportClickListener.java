/*
 * Hides the toolbar and opens ComplaintAct for the current chat peer.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

final class ReportClickListener implements android.view.View.OnClickListener {
	final ChatSingleAct chatAct;

	ReportClickListener(ChatSingleAct act) {
		chatAct = act;
	}

	@Override
	public final void onClick(View v) {
		chatAct.toolbar.setVisibility(View.GONE);

		Intent complaint = new Intent(chatAct, ComplaintAct.class);
		// ComplaintAct receives the peer's id under the extra key "touserid".
		complaint.putExtra("touserid", chatAct.chatUser.userId);
		chatAct.startActivity(complaint);
	}
}
