/*
 * Binds BarFeedItemClick's page loading, user id and result launching to OccasionBarTotalAct:
 * pages come from loadBars, and screens open from the feed, so their results come back there.
 */
package com.telvinex.occasion.act;

import android.content.Intent;

/**
 * The rows of the bar feed (BarFeedItemClick).
 */
final class TotalItemClick extends BarFeedItemClick
{
	final OccasionBarTotalAct activity;

	TotalItemClick(OccasionBarTotalAct activity)
	{
		this.activity = activity;
	}

	@Override
	protected void loadPage(int page)
	{
		activity.loadBars(page);
	}

	@Override
	protected int userId()
	{
		return activity.userId;
	}

	@Override
	protected void startActivityForResult(Intent intent, int requestCode)
	{
		activity.startActivityForResult(intent, requestCode);
	}
}
