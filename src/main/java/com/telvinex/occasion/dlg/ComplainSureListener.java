/*
 * Sends the complaint with the chosen reason and closes the dialog at once, without waiting; the
 * reply goes to the dialog as callback.
 */
package com.telvinex.occasion.dlg;

import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.util.AppUtil;

import java.util.ArrayList;

/**
 * Sends the complaint about the user (opType complain: toUserId, reason 1 or 2) and closes; the dialog gets the
 * reply.
 */
final class ComplainSureListener implements View.OnClickListener {

    final ComplainDlg dialog;

    ComplainSureListener(ComplainDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Reason 0 means none chosen yet; a toast asks for one and nothing is sent.
        if (dialog.selectedReason == 0) {
            AppUtil.showToastCenter(dialog.activity, "请选择投诉原因", Toast.LENGTH_SHORT);
            return;
        }
        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
        // Session info goes in first, followed by the operation and its arguments.
        dialog.activity.app.userSession.addVisitBaseInfo(dialog.activity, params);
        params.add(new StringMessage("opType", "complain"));
        // dialog.type is what is sent as the target user's id.
        params.add(new IntegerMessage("toUserId", dialog.type));
        params.add(new IntegerMessage("reason", dialog.selectedReason));
        NetManager.getInstance(dialog.activity, dialog.activity.app).postRequest(ServerConfig.serverUrl, params, dialog);
        dialog.dismiss();
    }
}
