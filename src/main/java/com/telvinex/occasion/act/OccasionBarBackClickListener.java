/*
 * Closes OccasionBarUserAct when its back button is tapped; finish() ends the screen without
 * setting any result.
 */
package com.telvinex.occasion.act;

import android.view.View;

/**
 * Back button of OccasionBarUserAct.
 */
final class OccasionBarBackClickListener implements View.OnClickListener
{
	final OccasionBarUserAct activity;

	OccasionBarBackClickListener(OccasionBarUserAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
