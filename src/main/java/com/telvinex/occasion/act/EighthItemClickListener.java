/*
 * Click listener that toggles the eighth label on DataCheckAct, passing labelView8 and that
 * activity's shared labelSelections.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class EighthItemClickListener implements View.OnClickListener {

    final DataCheckAct activity;

    EighthItemClickListener(DataCheckAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleLabel(activity.labelView8, activity.labelSelections);
    }
}
