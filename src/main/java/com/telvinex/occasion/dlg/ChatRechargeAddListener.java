/*
 * Raises the recharge amount by 10 through setAmount; no upper limit is checked here, so 500
 * becomes 510.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * ChatRechargeDlg plus: 10 more.
 */
final class ChatRechargeAddListener implements View.OnClickListener {
	final ChatRechargeDlg dialog;

	ChatRechargeAddListener(ChatRechargeDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.setAmount(dialog.amount + 10);
	}
}
