/*
 * Sends the purchase request for the service picked in BuyServiceDlg and shows a progress dialog
 * wrapping the network thread; the dialog itself receives the reply as callback.
 */
package com.telvinex.occasion.dlg;

import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.ServiceItem;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.util.AppUtil;

import java.util.ArrayList;

/**
 * Buys the selected service of the chat peer (opType buySvc: svcId, toUserId); the dialog gets the reply.
 */
final class BuyOkClickListener implements View.OnClickListener {

    final BuyServiceDlg dialog;

    BuyOkClickListener(BuyServiceDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ServiceItem selected = dialog.serviceAdapter.selected;
        // With nothing picked only a toast appears and no request is sent.
        if (selected == null) {
            AppUtil.showToastCenter(dialog.getActivity(), "请选择要购买的服务", Toast.LENGTH_SHORT);
            return;
        }
        // The OK button is disabled so a second tap cannot send another purchase while this one
        // runs.
        dialog.okButton.setEnabled(false);
        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
        // Session info goes in first, then the operation and its arguments.
        dialog.chatAct.app.userSession.addVisitBaseInfo(dialog.chatAct, params);
        params.add(new StringMessage("opType", "buySvc"));
        params.add(new IntegerMessage("svcId", selected.id));
        params.add(new IntegerMessage("toUserId", dialog.chatAct.chatUser.userId));
        dialog.progressDlg = ThreadDoingDlg.newInstance(NetManager.getInstance(dialog.chatAct, dialog.chatAct.app)
                .postRequestWithTag(ServerConfig.serverUrl, params, dialog, null), "正在购买...");
        // The progress dialog lives in the dialog's child fragment manager under the tag "buy".
        dialog.progressDlg.show(dialog.getChildFragmentManager(), "buy");
    }
}
