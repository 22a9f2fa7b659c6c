/*
 * Switches the comment screen to the received tab: moreButton is set to receivedTab, that tab
 * turns green and the sent tab gray, the sent list is hidden, and then either the received list or
 * the empty-data view is shown.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.R;

final class BadTabClickListener implements View.OnClickListener {
    final OrderCommentAct activity;

    BadTabClickListener(OrderCommentAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.moreButton = activity.receivedTab;
        activity.receivedTab.setTextColor(activity.getResources().getColor(R.color.green_light));
        activity.sentTab.setTextColor(activity.getResources().getColor(R.color.gray_light));

        activity.sentList.setVisibility(View.GONE);
        // While the received adapter's loadingMore flag is set, the received list is shown even if
        // receivedComments is empty. Otherwise an empty list shows noDataView instead.
        if (activity.receivedAdapter.loadingMore) {
            activity.receivedList.setVisibility(View.VISIBLE);
            activity.noDataView.setVisibility(View.GONE);
        } else {
            if (activity.receivedComments.size() > 0) {
                activity.receivedList.setVisibility(View.VISIBLE);
                activity.noDataView.setVisibility(View.GONE);
            } else {
                activity.receivedList.setVisibility(View.GONE);
                activity.noDataView.setVisibility(View.VISIBLE);
            }
        }
    }
}
