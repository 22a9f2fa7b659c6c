/*
 * Validates the phone and password fields of LoginAct and, when both are filled, posts a login
 * request to ServerConfig.serverUrl with LoginAct as the result callback, showing a ThreadDoingDlg
 * tied to the request's thread. The trimmed inputs are stored on the activity before validation,
 * so its mobile and password fields hold them even when no request is sent.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetThread;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.DebugLog;

import java.util.ArrayList;

final class LoginClickListener
    implements android.view.View.OnClickListener
{

    final LoginAct activity;

    LoginClickListener(LoginAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        DebugLog.info("occasion", (new StringBuilder("LoginAct : Login : userId = ")).append(activity.app.userSession.userId).toString());
        activity.mobile = activity.phoneEdit.getText().toString().trim();
        activity.password = activity.pwdEdit.getText().toString().trim();
        // Trimmed input is tested, so a field of only spaces becomes empty and is rejected; mobile
        // is checked first, so at most one toast shows per click.
        if(TextUtils.isEmpty(activity.mobile))
        {
            AppUtil.showToastCenter(activity, "\u624B\u673A\u53F7\u7801\u4E0D\u80FD\u4E3A\u7A7A\uFF01", Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(activity.password))
        {
            AppUtil.showToastCenter(activity, "\u5BC6\u7801\u4E0D\u80FD\u4E3A\u7A7A\uFF01", Toast.LENGTH_SHORT);
            return;
        } else
        {
            ArrayList<BaseMessage> list = new ArrayList<>();
            NetManager netManager = NetManager.getInstance(activity, activity.app);
            list.add(new StringMessage("vername", AppUtil.getVersionName(activity)));
            list.add(new StringMessage("vercode", AppUtil.getVersionCode(activity)));
            list.add(new StringMessage("business", "50020100"));
            list.add(new StringMessage("opType", "login"));
            list.add(new StringMessage("mobile", activity.mobile));
            list.add(new StringMessage("password", activity.password));
            NetThread netThread = netManager.postRequest(ServerConfig.serverUrl, list, activity);
            // The dialog receives the NetThread returned by postRequest and is kept in
            // activity.progressDialog, then shown under the fragment tag tdd.
            activity.progressDialog = ThreadDoingDlg.newInstance(netThread, "\u6B63\u5728\u767B\u5F55...");
            activity.progressDialog.show(activity.getSupportFragmentManager(), "tdd");
            return;
        }
    }
}
