package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * O2OnceSureDlg cancel: closes the dialog without a request.
 */
final class O2OnceSureCancelClick implements View.OnClickListener {
	final O2OnceSureDlg dialog;

	O2OnceSureCancelClick(O2OnceSureDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
