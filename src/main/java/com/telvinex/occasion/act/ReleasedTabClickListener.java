/*
 * Switches the services screen to the released tab: recolours both tab labels, shows only the
 * released refresh list, and asks the handler to redraw with 2470, the code the released list
 * callbacks also post.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.R;

/**
 * Shows the released services list and marks its tab.
 */
final class ReleasedTabClickListener implements View.OnClickListener {

    final ServicesAct activity;

    ReleasedTabClickListener(ServicesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.releasedTab.setTextColor(activity.getResources().getColor(R.color.green));
        activity.unreleasedTab.setTextColor(activity.getResources().getColor(R.color.gray));
        activity.releasedRefresh.setVisibility(View.VISIBLE);
        activity.unreleasedRefresh.setVisibility(View.GONE);
        activity.uiHandler.sendEmptyMessage(2470);
    }
}
