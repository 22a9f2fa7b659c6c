/*
 * Click handler that finishes RechargeWithdrawAct, closing the recharge and withdraw screen and
 * returning to the one below it.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class RechargeWithdrawCloseListener
    implements android.view.View.OnClickListener
{

    final RechargeWithdrawAct activity;

    RechargeWithdrawCloseListener(RechargeWithdrawAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
