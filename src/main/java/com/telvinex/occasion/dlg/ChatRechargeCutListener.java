/*
 * Lowers the recharge amount by 10 only while it is above 10: 20 becomes 10, and 10 is left
 * unchanged.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * ChatRechargeDlg minus: 10 less, never below 10.
 */
final class ChatRechargeCutListener implements View.OnClickListener {
	final ChatRechargeDlg dialog;

	ChatRechargeCutListener(ChatRechargeDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (dialog.amount > 10) {
			dialog.setAmount(dialog.amount - 10);
		}
	}
}
