package com.telvinex.occasion.act;

import com.telvinex.occasion.keep.RefreshListView;

/**
 * Pull to refresh: loads the unreleased services again from page 1.
 */
final class UnreleasedRefreshListener implements RefreshListView.OnRefreshListener {

    final ServicesAct activity;

    UnreleasedRefreshListener(ServicesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadUnreleased(null);
    }
}
