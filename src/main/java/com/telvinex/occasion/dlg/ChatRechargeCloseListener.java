/*
 * Dismisses ChatRechargeDlg without opening the payment channel screen.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * ChatRechargeDlg close button.
 */
final class ChatRechargeCloseListener implements View.OnClickListener {
	final ChatRechargeDlg dialog;

	ChatRechargeCloseListener(ChatRechargeDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
