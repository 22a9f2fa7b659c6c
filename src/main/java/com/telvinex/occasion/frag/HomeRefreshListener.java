package com.telvinex.occasion.frag;

import com.telvinex.occasion.keep.RefreshListView;
import com.telvinex.occasion.util.MessageHelper;

/**
 * Pull to refresh: loads page 1 of the selected tab again (1340 on the fragment's handler).
 */
final class HomeRefreshListener implements RefreshListView.OnRefreshListener {

    final HomeFrag home;

    HomeRefreshListener(HomeFrag home) {
        this.home = home;
    }

    @Override
    public void onRefresh() {
        MessageHelper.postMessage(home.handler, 1340, 1);
    }
}
