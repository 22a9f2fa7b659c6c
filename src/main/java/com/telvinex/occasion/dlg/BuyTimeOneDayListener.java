/*
 * Sets the chat time and its price together, then lets selectOption mark the one-day button and
 * note as the chosen option.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * BuyTimeExDlg option "一天": 1440 minutes of chat for 200 coins.
 */
final class BuyTimeOneDayListener implements View.OnClickListener {
	final BuyTimeExDlg dialog;

	BuyTimeOneDayListener(BuyTimeExDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.selectedMinutes = 1440;
		dialog.price = 200;
		dialog.selectOption(dialog.oneDayBtn, dialog.oneDayNote);
	}
}
