package com.telvinex.occasion.dlg;

/**
 * GiftPanelDlg: the gift is bought and its message sent; closes the panel.
 */
final class BuySuccessRunnable implements Runnable {
	final GiftPanelDlg dialog;

	BuySuccessRunnable(GiftPanelDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (dialog.isVisible()) {
			dialog.dismiss();
		}
	}
}
