/*
 * Sets the ChatRechargeDlg amount to a fixed 500 through setAmount, replacing any amount reached
 * with plus or minus.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * ChatRechargeDlg preset: recharge 500.
 */
final class ChatRecharge500Listener implements View.OnClickListener {
	final ChatRechargeDlg dialog;

	ChatRecharge500Listener(ChatRechargeDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.setAmount(500);
	}
}
