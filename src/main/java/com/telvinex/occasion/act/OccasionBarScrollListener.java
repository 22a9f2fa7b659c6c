package com.telvinex.occasion.act;

import android.widget.AbsListView;

import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.OccasionBarItem;

/**
 * Scrolling of OccasionBarUserAct's feed: loadingState is 1 while the list flings (image updates
 * then skip the redraw) and 0 again when it stops (one redraw); reaching the MORE row at the end
 * loads the next page.
 */
final class OccasionBarScrollListener implements AbsListView.OnScrollListener
{
	final OccasionBarUserAct activity;

	OccasionBarScrollListener(OccasionBarUserAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == SCROLL_STATE_FLING)
		{
			activity.loadingState = 1;
		}
		else if (scrollState == SCROLL_STATE_IDLE)
		{
			activity.loadingState = 0;
			activity.uiHandler.sendEmptyMessage(1130);
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (totalItemCount <= 0 || firstVisibleItem + visibleItemCount < totalItemCount || activity.adapter.loading)
		{
			return;
		}
		Object last = view.getItemAtPosition(totalItemCount - 1);
		if (last instanceof OccasionBarItem && ((OccasionBarItem) last).type == MessageType.MORE)
		{
			activity.loadPage(((OccasionBarItem) last).page);
		}
	}
}
