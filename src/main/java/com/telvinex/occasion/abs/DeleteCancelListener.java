/*
 * Dismisses the host's delete popup and sends no request; only DeleteConfirmListener asks the
 * server to delete.
 */
package com.telvinex.occasion.abs;

import android.view.View;

/**
 * "取消" of the delete popup.
 */
final class DeleteCancelListener implements View.OnClickListener
{
	final AbsOccasionBarAct host;

	DeleteCancelListener(AbsOccasionBarAct host)
	{
		this.host = host;
	}

	@Override
	public final void onClick(View v)
	{
		host.deletePopup.dismiss();
	}
}
