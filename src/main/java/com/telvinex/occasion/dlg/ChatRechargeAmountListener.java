package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * ChatRechargeDlg amount text: a tap shows the amount again (kept as it is).
 */
final class ChatRechargeAmountListener implements View.OnClickListener {
	final ChatRechargeDlg dialog;

	ChatRechargeAmountListener(ChatRechargeDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.setAmount(dialog.amount);
	}
}
