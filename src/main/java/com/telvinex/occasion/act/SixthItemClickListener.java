/*
 * Click handler that passes DataCheckAct's labelView6 and its shared labelSelections to
 * toggleLabel; sibling listeners differ only in the view passed.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class SixthItemClickListener implements View.OnClickListener {
    final DataCheckAct activity;

    SixthItemClickListener(DataCheckAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleLabel(activity.labelView6, activity.labelSelections);
    }
}
