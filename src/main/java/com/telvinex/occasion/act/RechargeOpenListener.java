/*
 * Click handler that shows a RechargeDlg for RechargeWithdrawAct through its support fragment
 * manager under the tag recharge; each click creates a new dialog instance.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.dlg.RechargeDlg;

final class RechargeOpenListener
    implements android.view.View.OnClickListener
{

    final RechargeWithdrawAct activity;

    RechargeOpenListener(RechargeWithdrawAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        RechargeDlg.newInstance(activity).show(activity.getSupportFragmentManager(), "recharge");
    }
}
