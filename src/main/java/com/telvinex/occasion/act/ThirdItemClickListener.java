/*
 * Click handler that passes DataCheckAct's labelView3 and its shared labelSelections to
 * toggleLabel; sibling listeners differ only in the view passed.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ThirdItemClickListener implements View.OnClickListener {
    final DataCheckAct activity;

    ThirdItemClickListener(DataCheckAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleLabel(activity.labelView3, activity.labelSelections);
    }
}
