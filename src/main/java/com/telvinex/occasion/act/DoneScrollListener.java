package com.telvinex.occasion.act;

import android.widget.AbsListView;

import com.telvinex.occasion.util.MessageHelper;

/**
 * At the end of the done list, asks for the next page (2550 with the last item) while there may be more.
 */
final class DoneScrollListener implements AbsListView.OnScrollListener {

    final GetTreasureAct activity;

    DoneScrollListener(GetTreasureAct activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && activity.doneAdapter.hasMore && !activity.doneLoading && !activity.doneItems.isEmpty()) {
            MessageHelper.postMessage(activity.uiHandler, 2550, activity.doneItems.get(activity.doneItems.size() - 1));
        }
    }
}
