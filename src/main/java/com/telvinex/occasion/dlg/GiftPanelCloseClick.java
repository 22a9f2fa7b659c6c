/*
 * Dismisses the gift panel without buying the chosen gift.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * GiftPanelDlg close button.
 */
final class GiftPanelCloseClick implements View.OnClickListener {
	final GiftPanelDlg dialog;

	GiftPanelCloseClick(GiftPanelDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
