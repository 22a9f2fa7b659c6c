/*
 * Dismisses BuyTimeExDlg when tapped, leaving the chosen option unsent.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * BuyTimeExDlg close button.
 */
final class BuyTimeCloseListener implements View.OnClickListener {
	final BuyTimeExDlg dialog;

	BuyTimeCloseListener(BuyTimeExDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
