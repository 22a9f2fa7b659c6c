/*
 * Finishes OccasionBarTotalAct when the back button is tapped; no result is set.
 */
package com.telvinex.occasion.act;

import android.view.View;

/**
 * Back button of the bar feed.
 */
final class TotalBackClick implements View.OnClickListener
{
	final OccasionBarTotalAct activity;

	TotalBackClick(OccasionBarTotalAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
