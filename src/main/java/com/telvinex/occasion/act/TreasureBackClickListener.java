/*
 * Finishes GetTreasureAct when its back view is tapped; no result is set.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class TreasureBackClickListener implements View.OnClickListener {

    final GetTreasureAct activity;

    TreasureBackClickListener(GetTreasureAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
