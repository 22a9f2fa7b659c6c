/*
 * Switches GetTreasureAct to the doing tab: the doing tab turns green, the done tab gray, and only
 * the doing list's refresh view is visible. Message 2560 is then sent to the screen's handler.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.R;

/**
 * Shows the doing treasure list and marks its tab.
 */
final class DoingTabClickListener implements View.OnClickListener {

    final GetTreasureAct activity;

    DoingTabClickListener(GetTreasureAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.doingTab.setTextColor(activity.getResources().getColor(R.color.green));
        activity.doneTab.setTextColor(activity.getResources().getColor(R.color.gray));
        activity.doingRefresh.setVisibility(View.VISIBLE);
        activity.doneRefresh.setVisibility(View.GONE);
        activity.uiHandler.sendEmptyMessage(2560);
    }
}
