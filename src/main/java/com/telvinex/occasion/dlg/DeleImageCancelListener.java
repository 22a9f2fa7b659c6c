/*
 * Closes the delete-photo dialog without a request, so the photo and the ImageView's tag stay as
 * they are.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * "Cancel" of DeleImageDlg: the photo stays.
 */
final class DeleImageCancelListener implements View.OnClickListener {

	private final DeleImageDlg dialog;

	DeleImageCancelListener(DeleImageDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
