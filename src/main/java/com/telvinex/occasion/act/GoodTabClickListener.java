/*
 * Switches the comment screen to the sent tab: moreButton is set to sentTab, that tab turns green
 * and the received tab gray, the received list is hidden, and then either the sent list or the
 * empty-data view is shown.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.R;

final class GoodTabClickListener implements View.OnClickListener {
    final OrderCommentAct activity;

    GoodTabClickListener(OrderCommentAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.moreButton = activity.sentTab;
        activity.sentTab.setTextColor(activity.getResources().getColor(R.color.green_light));
        activity.receivedTab.setTextColor(activity.getResources().getColor(R.color.gray_light));

        activity.receivedList.setVisibility(View.GONE);
        // While the sent adapter's retrying flag is set, the sent list is shown even if
        // sentComments is empty. Otherwise an empty list shows noDataView.
        if (activity.sentAdapter.retrying) {
            activity.sentList.setVisibility(View.VISIBLE);
            activity.noDataView.setVisibility(View.GONE);
        } else {
            if (activity.sentComments.size() > 0) {
                activity.sentList.setVisibility(View.VISIBLE);
                activity.noDataView.setVisibility(View.GONE);
            } else {
                activity.sentList.setVisibility(View.GONE);
                activity.noDataView.setVisibility(View.VISIBLE);
            }
        }
    }
}
