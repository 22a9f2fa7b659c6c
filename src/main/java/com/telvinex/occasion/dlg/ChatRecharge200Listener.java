/*
 * Sets the ChatRechargeDlg amount to a fixed 200 through setAmount, replacing any amount reached
 * with plus or minus.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * ChatRechargeDlg preset: recharge 200.
 */
final class ChatRecharge200Listener implements View.OnClickListener {
	final ChatRechargeDlg dialog;

	ChatRecharge200Listener(ChatRechargeDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.setAmount(200);
	}
}
