/*
 * Closes DayAttendAct when its continue button is tapped.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ContinueClickListener implements View.OnClickListener {

    final DayAttendAct activity;

    ContinueClickListener(DayAttendAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
