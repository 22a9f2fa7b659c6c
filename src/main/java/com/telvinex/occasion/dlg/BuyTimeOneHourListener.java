/*
 * Sets the chat time and its price together, then lets selectOption mark the one-hour button and
 * note as the chosen option.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * BuyTimeExDlg option "一小时": 60 minutes of chat for 50 coins.
 */
final class BuyTimeOneHourListener implements View.OnClickListener {
	final BuyTimeExDlg dialog;

	BuyTimeOneHourListener(BuyTimeExDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.selectedMinutes = 60;
		dialog.price = 50;
		dialog.selectOption(dialog.oneHourBtn, dialog.oneHourNote);
	}
}
