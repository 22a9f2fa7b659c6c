/*
 * Dismisses the host's report popup and opens nothing; only ReportConfirmListener starts the
 * complaint screen.
 */
package com.telvinex.occasion.abs;

import android.view.View;

/**
 * "取消" of the report popup.
 */
final class ReportCancelListener implements View.OnClickListener
{
	final AbsOccasionBarAct host;

	ReportCancelListener(AbsOccasionBarAct host)
	{
		this.host = host;
	}

	@Override
	public final void onClick(View v)
	{
		host.reportPopup.dismiss();
	}
}
