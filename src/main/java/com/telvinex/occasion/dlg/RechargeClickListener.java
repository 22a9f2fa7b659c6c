/*
 * Click handler for RechargeDlg. It builds the request parameters, posts them to
 * ServerConfig.serverUrl with the dialog as result callback and tag 1, and shows a progress dialog
 * tied to the returned request thread.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetThread;

import java.util.ArrayList;

final class RechargeClickListener implements View.OnClickListener
{
    final RechargeDlg dialog;

    RechargeClickListener(RechargeDlg rechargeDlg)
    {
        this.dialog = rechargeDlg;
    }

    @Override
    public final void onClick(View v)
    {
        ArrayList<BaseMessage> datas = new ArrayList<BaseMessage>();
        // The session's visit info goes in first, followed by opType and amount.
        dialog.activity.app.userSession.addVisitBaseInfo(dialog.activity, datas);
        datas.add(new StringMessage("opType", "recharge"));
        // Integer division by 10: an amount of 505 sends 50, and any amount below 10 sends 0.
        datas.add(new IntegerMessage("amount", dialog.amount / 10));

        NetThread thread = NetManager.getInstance(dialog.activity, dialog.activity.app).postRequestWithTag(
                ServerConfig.serverUrl, datas, dialog, Integer.valueOf(1));
        // 显示
        dialog.progressDlg = ThreadDoingDlg.newInstance(thread, "正在充值...");
        // Kept in dialog.progressDlg and shown in the recharge dialog's child fragment manager
        // under tag "bod".
        dialog.progressDlg.show(dialog.getChildFragmentManager(), "bod");
    }

}
