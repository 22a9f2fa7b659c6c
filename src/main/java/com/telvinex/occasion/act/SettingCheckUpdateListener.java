/*
 * Starts a version check from the settings screen. It records the installed version name and code
 * on SettingAct, posts them with fixed business and opType fields to ServerConfig.serverUrl, and
 * shows a progress dialog built around the request.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.DataUtils;

import java.util.ArrayList;

/**
 * Asks the server for the newest version (getAndroidVersion, no token), after noting the installed one; the
 * activity gets the reply.
 */
final class SettingCheckUpdateListener implements View.OnClickListener {

    final SettingAct activity;

    SettingCheckUpdateListener(SettingAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clientVerName = AppUtil.getVersionName(activity);
        // The version code is kept on the activity as an int, while the same code is sent below as
        // the original string in vercode.
        activity.clientVerCode = DataUtils.stringToInt(AppUtil.getVersionCode(activity));
        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
        params.add(new StringMessage("vername", activity.clientVerName));
        params.add(new StringMessage("vercode", AppUtil.getVersionCode(activity)));
        params.add(new StringMessage("business", "50020100"));
        params.add(new StringMessage("opType", "getAndroidVersion"));
        params.add(new StringMessage("clientVersion", activity.clientVerName));
        // The value returned by postRequestWithTag goes straight into ThreadDoingDlg; the activity
        // is the callback, the tag is null, and the dialog is shown under fragment tag "tdd".
        activity.progressDlg = ThreadDoingDlg.newInstance(NetManager.getInstance(activity.getApplicationContext(),
                activity.app).postRequestWithTag(ServerConfig.serverUrl, params, activity, null), "正在检查版本...");
        activity.progressDlg.show(activity.getSupportFragmentManager(), "tdd");
    }
}
