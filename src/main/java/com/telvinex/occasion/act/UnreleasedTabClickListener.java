/*
 * Switches ServicesAct to the unreleased tab: it recolors both tab labels, shows the unreleased
 * refresh list, hides the released one, then sends 2460 to uiHandler.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.R;

/**
 * Shows the unreleased services list and marks its tab.
 */
final class UnreleasedTabClickListener implements View.OnClickListener {

    final ServicesAct activity;

    UnreleasedTabClickListener(ServicesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.unreleasedTab.setTextColor(activity.getResources().getColor(R.color.green));
        activity.releasedTab.setTextColor(activity.getResources().getColor(R.color.gray));
        activity.unreleasedRefresh.setVisibility(View.VISIBLE);
        activity.releasedRefresh.setVisibility(View.GONE);
        // Only the message code is sent; whatever reloading the tab gets happens where 2460 is
        // handled.
        activity.uiHandler.sendEmptyMessage(2460);
    }
}
