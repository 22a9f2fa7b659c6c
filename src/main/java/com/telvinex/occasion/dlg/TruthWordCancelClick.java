package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * TruthWordSureDlg cancel: closes the dialog without a request.
 */
final class TruthWordCancelClick implements View.OnClickListener {
	final TruthWordSureDlg dialog;

	TruthWordCancelClick(TruthWordSureDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
