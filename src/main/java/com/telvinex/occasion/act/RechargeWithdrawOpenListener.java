/*
 * Click handler on PersionInfoAct that opens RechargeWithdrawAct with an explicit intent;
 * PersionInfoAct stays on the back stack, so closing that screen returns here.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

final class RechargeWithdrawOpenListener
    implements android.view.View.OnClickListener
{

    final PersionInfoAct activity;

    RechargeWithdrawOpenListener(PersionInfoAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startActivity(new Intent(activity, RechargeWithdrawAct.class));
    }
}
