/*
 * Swaps the user tags of the center head and the right head. It then redraws the matched views
 * from the new tags and stops playback by clicking the pause button.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class SwapTagsRightClickListener implements View.OnClickListener {
    final MainAct activity;

    SwapTagsRightClickListener(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Object left = activity.matchedIconHead.getTag();
        Object right = activity.matchedRightHead.getTag();

        //交换位置
        activity.matchedIconHead.setTag(right);
        activity.matchedRightHead.setTag(left);
        activity.refreshMatchedView();
        activity.pauseButton.performClick();
    }

}
