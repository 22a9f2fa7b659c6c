/*
 * Shared reply handling for a service list page; the released flag picks the list, adapter and
 * refresh view to update. onResult moves the work to the UI thread. There, apply merges the page,
 * updates hasMore, posts that list's redraw code and 1250, and calls refresh on a laid-out refresh
 * view.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;

import com.telvinex.occasion.adapter.ServiceListAdapter;
import com.telvinex.occasion.keep.RefreshListView;
import com.telvinex.occasion.model.ServiceItem;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.ServiceHelper;

import java.util.ArrayList;

/**
 * Reply of getSvcLst (tag = the PageState sent). On the UI thread: page 1 replaces the list, a later page is
 * appended; a full page (8) means there may be more. A failed page is asked again next time.
 */
abstract class ServiceListFetchCallback implements ResultCallback {

    final ServicesAct activity;
    final boolean released;

    ServiceListFetchCallback(ServicesAct activity, boolean released) {
        this.activity = activity;
        this.released = released;
    }

    @Override
    public void onResult(final boolean success, final NetResult result, final String data, final Object tag) {
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                apply(success, result, data, (ServicesAct.PageState) tag);
            }
        });
    }

    final void apply(boolean success, NetResult result, String data, ServicesAct.PageState state) {
        ArrayList<ServiceItem> list = released ? activity.releasedServices : activity.unreleasedServices;
        ServiceListAdapter adapter = released ? activity.releasedAdapter : activity.unreleasedAdapter;
        RefreshListView refreshView = released ? activity.releasedRefresh : activity.unreleasedRefresh;
        if (released)
            activity.loadingReleased = false;
        else
            activity.loadingUnreleased = false;
        if (success) {
            ArrayList<ServiceItem> page = new ArrayList<ServiceItem>();
            int count = ServiceHelper.parseServices(data, page);
            // Each item keeps the PageState it was fetched with.
            for (ServiceItem item : page)
                item.pageState = state;
            // Page 1 or below replaces the list, so a refresh doesn't duplicate rows.
            if (state.page <= 1)
                list.clear();
            list.addAll(page);
            // count comes from parseServices; for example, 8 keeps further pages possible while 5
            // ends them.
            adapter.hasMore = count >= 8;
        } else {
            // Page 1 is never lowered; a failed page 3 leaves the state at 2.
            if (state.page > 1)
                state.page--;
            if (result != null && !TextUtils.isEmpty(result.getMessage()))
                MessageHelper.postMessage(activity.uiHandler, 1010, result.getMessage());
        }
        activity.uiHandler.sendEmptyMessage(released ? 2470 : 2460);
        activity.uiHandler.sendEmptyMessage(1250);
        // refresh is called only when the view is laid out, with a height above 0.
        if (refreshView.getHeight() > 0)
            refreshView.refresh();
    }
}
