package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * TruthWordAgainSureDlg cancel: closes the dialog without a request.
 */
final class TruthWordAgainCancelClick implements View.OnClickListener {
	final TruthWordAgainSureDlg dialog;

	TruthWordAgainCancelClick(TruthWordAgainSureDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
