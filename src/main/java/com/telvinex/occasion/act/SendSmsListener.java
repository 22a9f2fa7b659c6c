/*
 * Requests a verification SMS for the phone number typed on RegisterAct, posting sendSms with type
 * 0 to ServerConfig.serverUrl with RegisterAct as callback and tag 1.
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

final class SendSmsListener
    implements android.view.View.OnClickListener
{

    final RegisterAct activity;

    SendSmsListener(RegisterAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Only the phone is read and checked; the number stays local, so unlike
        // RegisterSubmitListener it does not overwrite activity.mobile.
        String mobile = activity.phoneInput.getText().toString().trim();
        if(TextUtils.isEmpty(mobile))
        {
            AppUtil.showToastCenter(activity, "\u624B\u673A\u53F7\u7801\u4E0D\u80FD\u4E3A\u7A7A", Toast.LENGTH_SHORT);
            return;
        } else
        {
            ArrayList<BaseMessage> list = new ArrayList<>();
            // NetManager is fetched with the application context here, while the other listeners
            // pass the activity.
            NetManager netManager = NetManager.getInstance(activity.getApplicationContext(), activity.app);
            list.add(new StringMessage("vername", AppUtil.getVersionName(activity)));
            list.add(new StringMessage("vercode", AppUtil.getVersionCode(activity)));
            list.add(new StringMessage("business", "50020100"));
            list.add(new StringMessage("opType", "sendSms"));
            list.add(new StringMessage("mobile", mobile));
            list.add(new StringMessage("type", "0"));
            netManager.postRequestWithTag(ServerConfig.serverUrl, list, activity, Integer.valueOf(1));
            return;
        }
    }
}
