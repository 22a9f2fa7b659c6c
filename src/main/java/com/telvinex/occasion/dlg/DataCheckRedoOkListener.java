package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * DataCheckRedoDlg ok: tells the owner's handler that the user chose to redo the verification
 * (message REDO_CONFIRMED), then closes the dialog. No file names this message; nothing shows the
 * dialog yet, so no screen handles it.
 */
final class DataCheckRedoOkListener implements View.OnClickListener {
	static final int REDO_CONFIRMED = 1070;

	final DataCheckRedoDlg dialog;

	DataCheckRedoOkListener(DataCheckRedoDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (dialog.handler != null) {
			dialog.handler.sendEmptyMessage(REDO_CONFIRMED);
		}
		dialog.dismiss();
	}
}
