package com.telvinex.occasion.act;

import android.widget.AbsListView;

import com.telvinex.occasion.util.MessageHelper;

/**
 * At the end of the doing list, asks for the next page (2540 with the last item) while there may be more.
 */
final class DoingScrollListener implements AbsListView.OnScrollListener {

    final GetTreasureAct activity;

    DoingScrollListener(GetTreasureAct activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && activity.doingAdapter.hasMore && !activity.doingLoading && !activity.doingItems.isEmpty()) {
            MessageHelper.postMessage(activity.uiHandler, 2540, activity.doingItems.get(activity.doingItems.size() - 1));
        }
    }
}
