package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

/**
 * Edit button of the bar feed: opens the post screen; a RESULT_OK comes back to the feed's edit
 * request code 100 and reloads page 1.
 */
final class TotalEditClick implements View.OnClickListener
{
	final OccasionBarTotalAct activity;

	TotalEditClick(OccasionBarTotalAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.startActivityForResult(new Intent(activity, DynamicReleaseAct.class), 100);
	}
}
