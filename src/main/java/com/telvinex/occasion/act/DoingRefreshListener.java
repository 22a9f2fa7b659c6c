package com.telvinex.occasion.act;

import com.telvinex.occasion.keep.RefreshListView;

/**
 * Pull to refresh: loads the doing treasure records again from page 1.
 */
final class DoingRefreshListener implements RefreshListView.OnRefreshListener {

    final GetTreasureAct activity;

    DoingRefreshListener(GetTreasureAct activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadDoingItems(null);
    }
}
