package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * DataCheckRedoDlg cancel: closes the dialog; the verification stays as it is.
 */
final class DataCheckRedoCancelListener implements View.OnClickListener {
	final DataCheckRedoDlg dialog;

	DataCheckRedoCancelListener(DataCheckRedoDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
