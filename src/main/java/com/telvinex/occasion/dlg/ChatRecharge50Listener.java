/*
 * Sets the ChatRechargeDlg amount to a fixed 50 through setAmount, replacing any amount reached
 * with plus or minus.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * ChatRechargeDlg preset: recharge 50.
 */
final class ChatRecharge50Listener implements View.OnClickListener {
	final ChatRechargeDlg dialog;

	ChatRecharge50Listener(ChatRechargeDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.setAmount(50);
	}
}
