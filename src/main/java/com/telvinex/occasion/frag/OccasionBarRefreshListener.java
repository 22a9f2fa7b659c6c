package com.telvinex.occasion.frag;

import com.telvinex.occasion.keep.RefreshListView;

/**
 * Pull to refresh of the feed fragment: reloads page 1 (on the fragment's thread).
 */
final class OccasionBarRefreshListener implements RefreshListView.OnRefreshListener
{
	final OccasionBarTotalFrag fragment;

	OccasionBarRefreshListener(OccasionBarTotalFrag fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh()
	{
		fragment.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				fragment.loadPage(1);
			}
		});
	}
}
