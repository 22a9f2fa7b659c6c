/*
 * Closes ServiceTypChooseAct from its back button without setting a result, so no type is
 * returned.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ServiceTypeBackListener implements View.OnClickListener {

    final ServiceTypChooseAct activity;

    ServiceTypeBackListener(ServiceTypChooseAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
