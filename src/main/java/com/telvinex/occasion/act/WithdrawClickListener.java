/*
 * Opens a WithdrawDlg for RechargeWithdrawAct only when the session's money is at least 500;
 * otherwise it posts UI message 1010 with a fixed text instead.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.dlg.WithdrawDlg;
import com.telvinex.occasion.util.MessageHelper;

final class WithdrawClickListener
    implements android.view.View.OnClickListener
{

    final RechargeWithdrawAct activity;

    WithdrawClickListener(RechargeWithdrawAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // The bound is inclusive: money 500 opens the dialog, while 499 posts the message.
        if(activity.app.userSession.money >= 500)
        {
            WithdrawDlg.newInstance(activity).show(activity.getSupportFragmentManager(), "withdraw");
            return;
        } else
        {
            MessageHelper.postMessage(activity.uiHandler, 1010, "\u6c27\u6c14\u5e01\u4e0d\u8db3500\uff0c\u4e0d\u80fd\u63d0\u73b0");
            return;
        }
    }
}
