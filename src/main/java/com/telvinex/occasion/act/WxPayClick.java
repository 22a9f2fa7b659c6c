/*
 * Calls PayChannelAct.startPayment with the channel code "wx"; the payment flow itself is in the
 * activity.
 */
package com.telvinex.occasion.act;

import android.view.View;

/**
 * Pays through the 微信 channel ("wx").
 */
final class WxPayClick implements View.OnClickListener {

    final PayChannelAct activity;

    WxPayClick(PayChannelAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startPayment("wx");
    }
}
