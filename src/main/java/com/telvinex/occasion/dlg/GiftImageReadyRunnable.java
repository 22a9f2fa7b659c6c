package com.telvinex.occasion.dlg;

/**
 * GiftPanelDlg: a gift image is ready; redraws the grid.
 */
final class GiftImageReadyRunnable implements Runnable {
	final GiftPanelDlg dialog;

	GiftImageReadyRunnable(GiftPanelDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.giftAdapter.notifyDataSetChanged();
	}
}
