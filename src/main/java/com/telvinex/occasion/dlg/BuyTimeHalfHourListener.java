/*
 * Sets the chat time and its price together, then lets selectOption mark the half-hour button and
 * note as the chosen option.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * BuyTimeExDlg option "半小时": 30 minutes of chat for 30 coins.
 */
final class BuyTimeHalfHourListener implements View.OnClickListener {
	final BuyTimeExDlg dialog;

	BuyTimeHalfHourListener(BuyTimeExDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.selectedMinutes = 30;
		dialog.price = 30;
		dialog.selectOption(dialog.halfHourBtn, dialog.halfHourNote);
	}
}
