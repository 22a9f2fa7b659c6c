package com.telvinex.occasion.frag;

import android.widget.AbsListView;

import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.OccasionBarItem;

/**
 * Scrolling of the feed fragment: mode2 is 1 while the list flings (image updates then skip the
 * redraw) and 0 again when it stops (one redraw); reaching the MORE row at the end loads the next
 * page.
 */
final class OccasionBarScrollListener implements AbsListView.OnScrollListener
{
	final OccasionBarTotalFrag fragment;

	OccasionBarScrollListener(OccasionBarTotalFrag fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == SCROLL_STATE_FLING)
		{
			fragment.mode2 = 1;
		}
		else if (scrollState == SCROLL_STATE_IDLE)
		{
			fragment.mode2 = 0;
			fragment.handler.sendEmptyMessage(1130);
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (totalItemCount <= 0 || firstVisibleItem + visibleItemCount < totalItemCount || fragment.listAdapter.loading)
		{
			return;
		}
		Object last = view.getItemAtPosition(totalItemCount - 1);
		if (last instanceof OccasionBarItem && ((OccasionBarItem) last).type == MessageType.MORE)
		{
			fragment.loadPage(((OccasionBarItem) last).page);
		}
	}
}
