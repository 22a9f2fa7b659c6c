package com.telvinex.occasion.act;

import com.telvinex.occasion.keep.RefreshListView;

/**
 * Pull to refresh: loads the done treasure records again from page 1.
 */
final class DoneRefreshListener implements RefreshListView.OnRefreshListener {

    final GetTreasureAct activity;

    DoneRefreshListener(GetTreasureAct activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadDoneItems(null);
    }
}
