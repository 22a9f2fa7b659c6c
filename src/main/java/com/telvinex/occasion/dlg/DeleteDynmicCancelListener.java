/*
 * Dismisses the delete-comment dialog; no message reaches the screen's handler, so nothing is
 * deleted.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * "取消" of DeleteDynmicDlg: only closes it.
 */
final class DeleteDynmicCancelListener implements View.OnClickListener
{
	final DeleteDynmicDlg dialog;

	DeleteDynmicCancelListener(DeleteDynmicDlg dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
