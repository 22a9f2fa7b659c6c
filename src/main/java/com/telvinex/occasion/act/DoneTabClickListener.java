/*
 * Switches GetTreasureAct to the done tab: the done tab turns green, the doing tab gray, and only
 * the done list's refresh view is visible. Message 2570 is then sent to the screen's handler.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.R;

/**
 * Shows the done treasure list and marks its tab.
 */
final class DoneTabClickListener implements View.OnClickListener {

    final GetTreasureAct activity;

    DoneTabClickListener(GetTreasureAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.doneTab.setTextColor(activity.getResources().getColor(R.color.green));
        activity.doingTab.setTextColor(activity.getResources().getColor(R.color.gray));
        activity.doneRefresh.setVisibility(View.VISIBLE);
        activity.doingRefresh.setVisibility(View.GONE);
        activity.uiHandler.sendEmptyMessage(2570);
    }
}
