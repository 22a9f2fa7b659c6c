package com.telvinex.occasion.act;

import com.telvinex.occasion.keep.RefreshListView;

/**
 * Pull to refresh of OccasionBarUserAct: reloads page 1 (on the screen's thread).
 */
final class OccasionBarRefreshListener implements RefreshListView.OnRefreshListener
{
	final OccasionBarUserAct activity;

	OccasionBarRefreshListener(OccasionBarUserAct activity)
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
				activity.loadPage(1);
			}
		});
	}
}
