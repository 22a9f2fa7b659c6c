/*
 * Connects the shared feed-row handling of BarFeedItemClick to OccasionBarUserAct, so page loads,
 * the feed owner's user id and started screens all go through the held screen.
 */
package com.telvinex.occasion.act;

import android.content.Intent;

/**
 * The rows of OccasionBarUserAct's feed (BarFeedItemClick).
 */
final class OccasionBarItemClickListener extends BarFeedItemClick
{
	final OccasionBarUserAct activity;

	OccasionBarItemClickListener(OccasionBarUserAct activity)
	{
		this.activity = activity;
	}

	@Override
	protected void loadPage(int page)
	{
		activity.loadPage(page);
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
