/*
 * Click handler that closes the personal info screen by calling finish on its PersionInfoAct.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class FinishPersionInfoClickListener implements View.OnClickListener {
    final PersionInfoAct activity;

    FinishPersionInfoClickListener(PersionInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
