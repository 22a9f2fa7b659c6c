/*
 * Sets the ChatRechargeDlg amount to a fixed 30 through setAmount, replacing any amount reached
 * with plus or minus.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * ChatRechargeDlg preset: recharge 30.
 */
final class ChatRecharge30Listener implements View.OnClickListener {
	final ChatRechargeDlg dialog;

	ChatRecharge30Listener(ChatRechargeDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.setAmount(30);
	}
}
