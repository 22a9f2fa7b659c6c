/*
 * Validates RegisterAct's phone, verification code and password fields, then posts a register
 * request with them to ServerConfig.serverUrl using RegisterAct as callback and tag 2.
 * SendSmsListener posts from the same activity with tag 1, so the two replies come back with
 * different tags.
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

final class RegisterSubmitListener
    implements android.view.View.OnClickListener
{

    final RegisterAct activity;

    RegisterSubmitListener(RegisterAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.mobile = activity.phoneInput.getText().toString().trim();
        activity.password = activity.passwordInput.getText().toString().trim();
        // The code stays local and is sent only as the sms parameter, while mobile and password
        // are kept on the activity even if validation then fails.
        String code = activity.codeInput.getText().toString().trim();
        // Checks run in the order mobile, code, password, and only the first empty field gets a
        // toast; trimming makes a spaces-only field count as empty.
        if(TextUtils.isEmpty(activity.mobile))
        {
            AppUtil.showToastCenter(activity, "\u624B\u673A\u53F7\u7801\u4E0D\u80FD\u4E3A\u7A7A", Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(code))
        {
            AppUtil.showToastCenter(activity, "\u9A8C\u8BC1\u7801\u4E0D\u80FD\u4E3A\u7A7A", Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(activity.password))
        {
            AppUtil.showToastCenter(activity, "\u5BC6\u7801\u4E0D\u80FD\u4E3A\u7A7A", Toast.LENGTH_SHORT);
            return;
        } else
        {
            ArrayList<BaseMessage> list = new ArrayList<>();
            NetManager netManager = NetManager.getInstance(activity, activity.app);
            list.add(new StringMessage("vername", AppUtil.getVersionName(activity)));
            list.add(new StringMessage("vercode", AppUtil.getVersionCode(activity)));
            // The same business value the login and SMS requests send.
            list.add(new StringMessage("business", "50020100"));
            list.add(new StringMessage("opType", "register"));
            list.add(new StringMessage("mobile", activity.mobile));
            list.add(new StringMessage("password", activity.password));
            list.add(new StringMessage("sms", code));
            netManager.postRequestWithTag(ServerConfig.serverUrl, list, activity, Integer.valueOf(2));
            return;
        }
    }
}
