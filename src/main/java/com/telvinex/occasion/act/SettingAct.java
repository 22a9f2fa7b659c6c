/*
 * Settings screen that wires each row to an action: some rows open other screens, and others hand
 * off to listener objects built with this activity. A version check ends in onResult, which parses
 * the server's version data into fields and persistent storage, then sends message 1180.
 * handleMessage then compares server and client versions on the UI handler and either opens
 * UpgradeAct or shows a toast. The version fields are written by parseResponseVersion and read by
 * handleMessage, so the parse must finish before the message is sent. disconnectForLogout clears
 * the chat token and drops the chat connection.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.util.MessageHelper;
import android.util.Log;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingAct extends AbsFragmentAct implements ResultCallback
{
    private View cleanCacheView;
    private View checkUpdateView;
    private View aboutView;
    private View experienceView;
    private View loginExView;
    private View shouhuoAddressView;
    
    /**
     * Dismissed in onResult only when it is non-null and visible.
     */
    ThreadDoingDlg progressDlg = null;
    /**
     * Client version compared against the server's in handleMessage; it starts as an empty name
     * and code 0.
     */
    String clientVerName = "";
    int clientVerCode = 0;

    /**
     * Raw "update" value from the server; 1 is stored as force_upgrade "true", and any other value
     * as "false".
     */
    private int updateFlag;
    private String versionFeature = "";
    private String versionUrl = "";

    private String serverVerName = "";
    private int serverVerCode = 0;
    
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        // version check finished
        case 1180:
            Log.e("occasion", "AboutAct : onHandleMessage : serverVerCode = " + serverVerCode + " : clientVerCode = " + clientVerCode + " : serverVerName = " + 
                    serverVerName + " : clientVerName = " + clientVerName);
            // Upgrade is offered only when the server code is strictly higher and the names differ
            // ignoring case. For example, server 12 "1.2" against client 10 "1.0" opens
            // UpgradeAct, while server 12 "1.0" against client 10 "1.0" falls through to the
            // toast.
            if ( serverVerCode > clientVerCode && ( clientVerName.compareToIgnoreCase(serverVerName) != 0 ) ) {
                Intent intent = new Intent(this, UpgradeAct.class);
                intent.putExtra("feature", versionFeature);
                intent.putExtra("fromaboutact", true);
                startActivity(intent);
            } else {
                AppUtil.showToastCenter(this, "已经是最新版本，不需要更新", Toast.LENGTH_SHORT);
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_setting);

        findViewById(R.id.act_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        cleanCacheView = findViewById(R.id.act_setting_clean_cache);
        checkUpdateView = findViewById(R.id.act_setting_check_update);
        aboutView = findViewById(R.id.act_setting_about_occasion);
        experienceView = findViewById(R.id.act_setting_occasion_experience);
        loginExView = findViewById(R.id.act_setting_login_ex);
        shouhuoAddressView = findViewById(R.id.act_setting_shouhuo_address);
        
        cleanCacheView.setOnClickListener(new SettingCleanCacheListener(this));
        
        checkUpdateView.setOnClickListener(new SettingCheckUpdateListener(this));

        shouhuoAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingAct.this, ShouhuoAddressAct.class));
            }
        });

        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingAct.this, AboutAct.class));
            }
        });
        
        experienceView.setOnClickListener(new SettingExperienceListener(this));

        loginExView.setOnClickListener(new SettingLogoutListener(this));

        // The experience row is shown only for a session whose userType is 2; a null session hides
        // it.
        if ( app.userSession != null && app.userSession.userType == 2)
            experienceView.setVisibility(View.VISIBLE);
        else
            experienceView.setVisibility(View.GONE);
    }
    
    /**
     * Clears the chat token first, then disconnects only while the client reports CONNECTING or
     * CONNECTED; any other status leaves the client alone. Exceptions are logged and not rethrown.
     */
    final void disconnectForLogout() {
        try
        {
            ChatManager chatManager = ChatManager.getInstance(this);
            chatManager.token = "";
            RongIM rongIM = RongIM.getInstance();
            if ( rongIM != null && rongIM.getRongIMClient() != null ) {
                ConnectionStatus connectStatus = rongIM.getRongIMClient().getCurrentConnectionStatus();
                if ( connectStatus == ConnectionStatus.CONNECTING || connectStatus == ConnectionStatus.CONNECTED )
                    rongIM.getRongIMClient().disconnect();
            }
        } catch (Exception e) {
            Log.e("occasion", "SettingAct : disconnectForLogout : " + e.getMessage());
        }
    }

    @Override
    public void onResult(boolean success, NetResult response, String resp,
            Object tag) {
        try
        {
            // The progress dialog is closed before the result is handled, whether the request
            // succeeded or not.
            if ( progressDlg != null && progressDlg.isVisible() )
                progressDlg.dismiss();

            if ( success ) {
                // Parse first, then signal, because handleMessage reads the fields
                // parseResponseVersion writes. If parsing fails, the fields keep their previous
                // values, so with the initial codes of 0 and 0 the handler shows the up-to-date
                // toast.
                parseResponseVersion(resp);
                uiHandler.sendEmptyMessage(1180);
            } else {
                // Failures with an empty server message are silent; otherwise the text is posted
                // to uiHandler as message 1010.
                if ( !TextUtils.isEmpty(response.getMessage()) )
                    MessageHelper.postMessage(uiHandler, 1010, response.getMessage());
            }
        } catch (Exception e) {
            Log.e("occasion", "SettingAct : onNetFetched : " + e.getMessage());
        }
    }

    
    /**
     * Reads data.update, androidDescription, androidUrl, androidVersion and vercode into fields,
     * then mirrors them into DBManager as strings; for example, vercode 15 is stored as "15".
     */
    private void parseResponseVersion(String resp) {
        try
        {
            JSONObject jsonObject = new JSONObject(resp);
            jsonObject = jsonObject.getJSONObject("data");
            updateFlag = jsonObject.getInt("update");
            versionFeature = jsonObject.getString("androidDescription");
            versionUrl = jsonObject.getString("androidUrl");
            serverVerName = jsonObject.getString("androidVersion");
            // A missing key throws here or earlier. Fields read so far stay updated, but nothing
            // is written to DBManager, since all stores come after the last read.
            serverVerCode = jsonObject.getInt("vercode");
            DBManager store =  DBManager.getInstance(SettingAct.this);
            store.setValue("server_vername", serverVerName);
            store.setValue("server_vercode", Integer.toString(serverVerCode));
            store.setValue("server_veruri", versionUrl);
            if ( updateFlag == 1 )
                store.setValue("force_upgrade", "true");
            else
                store.setValue("force_upgrade", "false");
            store.setValue("server_newver_feature", versionFeature);
        } catch (JSONException e) {
            // The raw response is logged alongside the error to show which payload failed.
            Log.e("occasion", "AboutAct : parseResponseVersion : " + e.getMessage() + " : " + resp);
        }
    }
}
