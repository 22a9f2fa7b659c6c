package com.telvinex.occasion.act;

import com.telvinex.occasion.keep.RefreshListView;

/**
 * Pull to refresh: loads the released services again from page 1.
 */
final class ReleasedRefreshListener implements RefreshListView.OnRefreshListener {

    final ServicesAct activity;

    ReleasedRefreshListener(ServicesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadReleased(null);
    }
}
