package com.telvinex.occasion.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Edit button of OccasionBarUserAct (and of the bar feed, TotalEditClick): opens the post screen; a
 * RESULT_OK comes back to the feed's edit request code 100 and reloads page 1.
 */
class OccasionBarEditClickListener implements View.OnClickListener
{
	final Activity activity;

	OccasionBarEditClickListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.startActivityForResult(new Intent(activity, DynamicReleaseAct.class), 100);
	}
}
