package com.telvinex.occasion.act;

import com.telvinex.occasion.keep.RefreshListView;

/**
 * Pull to refresh of the bar feed: reloads page 1 (on the screen's thread).
 */
final class TotalRefreshListener implements RefreshListView.OnRefreshListener
{
	final OccasionBarTotalAct activity;

	TotalRefreshListener(OccasionBarTotalAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onRefresh()
	{
		activity.uiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				activity.loadBars(1);
			}
		});
	}
}
