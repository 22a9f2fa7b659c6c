package com.telvinex.occasion.abs;

import android.content.Intent;
import android.view.View;

import com.telvinex.occasion.act.ComplaintAct;
import com.telvinex.occasion.model.OccasionBarItem;

/**
 * "举报" of the report popup: closes it and opens the complaint screen about the bar's author.
 */
final class ReportConfirmListener implements View.OnClickListener
{
	final AbsOccasionBarAct host;
	final OccasionBarItem item;

	ReportConfirmListener(AbsOccasionBarAct host, OccasionBarItem item)
	{
		this.host = host;
		this.item = item;
	}

	@Override
	public final void onClick(View v)
	{
		host.reportPopup.dismiss();
		if (item != null)
		{
			Intent complaint = new Intent(host, ComplaintAct.class);
			complaint.putExtra("touserid", item.userId);
			host.startActivity(complaint);
		}
	}
}
