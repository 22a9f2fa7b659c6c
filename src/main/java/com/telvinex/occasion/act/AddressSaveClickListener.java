/*
 * Reads and trims the three form fields and stops with a toast if any is empty. Otherwise it
 * builds a saveAddr request on top of the session's visit fields. The request is posted with
 * activity.netCallback as receiver, then 1240 is sent to uiHandler.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.util.AppUtil;

import java.util.ArrayList;

/**
 * Saves the delivery address (opType saveAddr: name, mobile, address); AddressSaveCallback gets the reply.
 */
final class AddressSaveClickListener implements View.OnClickListener {

    final ShouhuoAddressAct activity;

    AddressSaveClickListener(ShouhuoAddressAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String name = activity.persionEdit.getText().toString().trim();
        String mobile = activity.mobileEdit.getText().toString().trim();
        String address = activity.addrEdit.getText().toString().trim();
        // Whitespace-only input counts as empty after trim: a mobile of "  " stops the save with
        // the toast and no request.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(address)) {
            AppUtil.showToastCenter(activity, "请填写完整的收货信息", Toast.LENGTH_SHORT);
            return;
        }
        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
        // Session fields go in first, ahead of opType and the three address values.
        activity.app.userSession.addVisitBaseInfo(activity, params);
        params.add(new StringMessage("opType", "saveAddr"));
        params.add(new StringMessage("name", name));
        params.add(new StringMessage("mobile", mobile));
        params.add(new StringMessage("address", address));
        NetManager.getInstance(activity, activity.app).postRequest(ServerConfig.serverUrl, params, activity.netCallback);
        // Reached only when a request was actually posted; the early return above skips it.
        activity.uiHandler.sendEmptyMessage(1240);
    }
}
