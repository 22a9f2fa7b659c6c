/*
 * Sets the chat time and its price together, then lets selectOption mark the three-day button and
 * note as the chosen option.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * BuyTimeExDlg option "三天": 4320 minutes of chat for 500 coins.
 */
final class BuyTimeThreeDayListener implements View.OnClickListener {
	final BuyTimeExDlg dialog;

	BuyTimeThreeDayListener(BuyTimeExDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.selectedMinutes = 4320;
		dialog.price = 500;
		dialog.selectOption(dialog.threeDayBtn, dialog.threeDayNote);
	}
}
