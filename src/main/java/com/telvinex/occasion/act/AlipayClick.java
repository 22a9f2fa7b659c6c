/*
 * Starts payment on PayChannelAct with the fixed channel name "alipay"; the activity does
 * everything else.
 */
package com.telvinex.occasion.act;

import android.view.View;

/**
 * Pays through the 支付宝 channel ("alipay").
 */
final class AlipayClick implements View.OnClickListener {

    final PayChannelAct activity;

    AlipayClick(PayChannelAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startPayment("alipay");
    }
}
