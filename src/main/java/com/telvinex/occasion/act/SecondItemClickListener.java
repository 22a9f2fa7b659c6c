/*
 * Click handler that passes DataCheckAct's labelView2 and its shared labelSelections to
 * toggleLabel; sibling listeners differ only in the view passed.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class SecondItemClickListener implements View.OnClickListener {
    final DataCheckAct activity;

    SecondItemClickListener(DataCheckAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleLabel(activity.labelView2, activity.labelSelections);
    }
}
