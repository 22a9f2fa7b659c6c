/*
 * Dismisses the share dialog without asking the server for a share link.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * Close button of ShareDlg.
 */
final class ShareCloseClick implements View.OnClickListener
{
	final ShareDlg dialog;

	ShareCloseClick(ShareDlg dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
