/*
 * Asks the server whether a newer Android version exists when the check button is tapped. A list
 * of string parameters is built: the installed version name and code, a fixed business code, the
 * operation name and the activity's clientVersion. It is posted to ServerConfig.serverUrl with
 * AboutAct as the reply target, and a progress dialog tied to the returned network thread is
 * shown.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetThread;
import com.telvinex.occasion.util.AppUtil;

import java.util.ArrayList;

final class CheckVersionClickListener implements View.OnClickListener {
    final AboutAct activity;

    CheckVersionClickListener(AboutAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
        NetManager netManager = NetManager.getInstance(activity.getApplicationContext(), activity.app);

        String api = ServerConfig.serverUrl;
        params.add(new StringMessage("vername", AppUtil.getVersionName(activity)));
        params.add(new StringMessage("vercode", AppUtil.getVersionCode(activity)));
        params.add(new StringMessage("business", "50020100"));
        params.add(new StringMessage("opType", "getAndroidVersion"));
        params.add(new StringMessage("clientVersion", activity.clientVersion));

        NetThread netThread = netManager.postRequestWithTag(api, params, activity, null);
        // The dialog is given the NetThread of the running request. It is kept in
        // activity.progressDialog, where the activity can reach it later.
        activity.progressDialog = ThreadDoingDlg.newInstance(netThread, "正在检查版本...");
        activity.progressDialog.show(activity.getSupportFragmentManager(), "tdd");
    }

}
