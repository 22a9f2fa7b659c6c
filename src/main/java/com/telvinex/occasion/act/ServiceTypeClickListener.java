package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

/**
 * Opens the service type list; the chosen TabItem comes back to onActivityResult (request 1).
 */
final class ServiceTypeClickListener implements View.OnClickListener {

    final ServiceDataCheckAct activity;

    ServiceTypeClickListener(ServiceDataCheckAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, ServiceTypChooseAct.class), 1);
    }
}
