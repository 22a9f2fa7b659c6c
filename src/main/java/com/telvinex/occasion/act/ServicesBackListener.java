/*
 * Closes ServicesAct when its back view is tapped; no result is set before finish.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ServicesBackListener implements View.OnClickListener {

    final ServicesAct activity;

    ServicesBackListener(ServicesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
