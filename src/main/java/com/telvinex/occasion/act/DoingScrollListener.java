/*
 * Triggers paging for GetTreasureAct's two treasure lists. A single class serves both lists, and
 * the done flag picks which adapter, item list, loading flag and message code apply.
 */
package com.telvinex.occasion.act;

import android.widget.AbsListView;

import com.telvinex.occasion.adapter.TreasureListAdapter;
import com.telvinex.occasion.model.TreasureItem;
import com.telvinex.occasion.util.MessageHelper;

import java.util.ArrayList;

/**
 * At the end of the doing list (the done list: DoneScrollListener), asks for the next page (2540, done 2550, with
 * the last item) while there may be more.
 */
class DoingScrollListener implements AbsListView.OnScrollListener {

    final GetTreasureAct activity;
    /**
     * False for the doing list; DoneScrollListener passes true for the done list.
     */
    private final boolean done;

    DoingScrollListener(GetTreasureAct activity) {
        this(activity, false);
    }

    DoingScrollListener(GetTreasureAct activity, boolean done) {
        this.activity = activity;
        this.done = done;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        TreasureListAdapter adapter = done ? activity.doneAdapter : activity.doingAdapter;
        ArrayList<TreasureItem> items = done ? activity.doneItems : activity.doingItems;
        // Fires when the last row is visible, e.g. rows 12..19 of 20 give 12+8=20. onScroll keeps
        // being called at the end, so requests repeat until the loading flag is set or hasMore
        // turns false.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && adapter.hasMore && !(done ? activity.doneLoading : activity.doingLoading) && !items.isEmpty()) {
            MessageHelper.postMessage(activity.uiHandler, done ? 2550 : 2540, items.get(items.size() - 1));
        }
    }
}
