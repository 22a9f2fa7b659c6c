/*
 * Click handler that closes the personal data screen by calling finish on its PersionDataAct.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class FinishPersonDataClickListener implements View.OnClickListener {
    final PersionDataAct activity;

    FinishPersonDataClickListener(PersionDataAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
