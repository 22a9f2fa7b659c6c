package com.telvinex.occasion.act;

import android.view.View;

/**
 * Picks the billing unit of the service (feeTemp, seconds) and shows the check mark of that option only.
 */
abstract class ServiceTimeClickListener implements View.OnClickListener {

    final ServiceDataCheckAct activity;
    private final int feeTemp;

    ServiceTimeClickListener(ServiceDataCheckAct activity, int feeTemp) {
        this.activity = activity;
        this.feeTemp = feeTemp;
    }

    @Override
    public void onClick(View v) {
        activity.serviceItem.feeTemp = feeTemp;
        activity.timeOneCheck.setVisibility(feeTemp == 1200 ? View.VISIBLE : View.INVISIBLE);
        activity.timeTwoCheck.setVisibility(feeTemp == 3600 ? View.VISIBLE : View.INVISIBLE);
        activity.timeThreeCheck.setVisibility(feeTemp == 86400 ? View.VISIBLE : View.INVISIBLE);
    }
}
