package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * GiftPanelDlg: the gift list has loaded; shows it, hides the loading tip and shows the user's coins.
 */
final class RefreshGiftRunnable implements Runnable {
	final GiftPanelDlg dialog;

	RefreshGiftRunnable(GiftPanelDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.giftAdapter.notifyDataSetChanged();
		dialog.tipView.setVisibility(View.GONE);
		dialog.moneyText.setText(String.valueOf(dialog.app.userSession.money));
	}
}
