/*
 * Closes ServiceDataCheckAct from its back button without setting a result or saving the form.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ServiceDataBackListener implements View.OnClickListener {

    final ServiceDataCheckAct activity;

    ServiceDataBackListener(ServiceDataCheckAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
