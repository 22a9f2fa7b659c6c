/*
 * Click handler that passes the activity's labelView4 and its shared labelSelections to the
 * activity's toggleLabel on each tap.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class FourthItemClickListener implements View.OnClickListener {
    final DataCheckAct activity;

    FourthItemClickListener(DataCheckAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleLabel(activity.labelView4, activity.labelSelections);
    }
}
