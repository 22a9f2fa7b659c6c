package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.util.MessageHelper;

/**
 * "确定" of DeleteDynmicDlg: hands the comment to the screen as message 2360 and closes.
 */
final class DeleteDynmicOkListener implements View.OnClickListener
{
	final DeleteDynmicDlg dialog;

	DeleteDynmicOkListener(DeleteDynmicDlg dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		MessageHelper.postMessage(dialog.activity.uiHandler, 2360, dialog.dynamic);
		dialog.dismiss();
	}
}
