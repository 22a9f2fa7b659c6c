package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * GradeDlg: a tap on the grade image closes the dialog (its only way out).
 */
final class GradeShowClick implements View.OnClickListener {
	final GradeDlg dialog;

	GradeShowClick(GradeDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
