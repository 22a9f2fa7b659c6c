/*
 * Click handler that opens DataCheckAct's picker dialog by calling showPickerDialog with the
 * activity itself.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    final DataCheckAct activity;

    ResetClickListener(DataCheckAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showPickerDialog(activity);
    }
}
