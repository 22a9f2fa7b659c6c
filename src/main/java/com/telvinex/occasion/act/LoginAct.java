/*
 * Logs a user in by phone and password and routes them onward. When the request replies, onResult
 * asks uiHandler to dismiss the progress dialog; on success it parses the session, stores the
 * credentials and user info, then opens PersionDataAct or MainAct depending on the stored
 * noProfile value. A failed login posts the server's message under code 1010. onCreate fills the
 * phone field from the stored mobile.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.DataUtils;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;

/**
 * 登录
 * 
 */
public class LoginAct extends AbsFragmentAct implements ResultCallback {

    EditText phoneEdit;
    EditText pwdEdit;
    private ImageView loginButton;
    private TextView forgetPwdView;

    /**
     * Package-visible; these must hold the submitted values before the reply comes, since onResult
     * saves them as the stored login.
     */
    String mobile, password;

    ThreadDoingDlg progressDialog = null;

    @Override
    protected final void handleMessage(Message msg) {

        // 1250 (sent by onResult on the network thread): the dialog goes here, after its show has run
        if (msg.what == 1250) progressDialog.dismissAllowingStateLoss();
    }

    @Override
    public final void onResult(boolean succ, NetResult response, String result, Object type) {
        DBManager dbManager = DBManager.getInstance(this);
        boolean loggedIn = false;
        try {
            if (progressDialog != null) {
                uiHandler.sendEmptyMessage(1250);
            }

            if (succ) {
                JsonParser.parseLogin(result, app.userSession);
                // Set right after parsing succeeds, so the catch below can tell a parse failure
                // from a later one.
                loggedIn = true;
                dbManager.setValue("mobile", mobile);
                dbManager.setValue("password", password);
                app.userSession.saveUserInfo(this);
                app.userSession.ensureUserIcon(this, app);
                // Example: a stored noProfile that converts to 1 opens PersionDataAct with the
                // rise/out transition; any other result opens MainAct without one.
                if (DataUtils.stringToInt(dbManager.getValue("noProfile")) == 1) {
                    startActivity(new Intent(LoginAct.this, PersionDataAct.class));
                    overridePendingTransition(R.anim.tran_next_rise, R.anim.tran_next_out);
                } else {
                    startActivity(new Intent(LoginAct.this, MainAct.class));
                }
                finish();
                return;
            }

            if (!TextUtils.isEmpty(response.getMessage())) {
                MessageHelper.postMessage(uiHandler, 1010, response.getMessage());
            }

        } catch (Exception e) {
            Log.e("occasion", "LoginAct : onNetFetched : " + e.getMessage());
            // An exception before loggedIn was set, such as a parse failure, ends here with only a
            // log entry and no message.
            if (!loggedIn) {
                return;
            }
            // After a login that threw partway through saving, navigation follows the same
            // noProfile rule as above, but this screen is not finished.
            if (DataUtils.stringToInt(dbManager.getValue("noProfile")) == 1) {
                DebugLog.debug("occasion", "LoginAct : onNetFetched : 11");
                startActivity(new Intent(LoginAct.this, PersionDataAct.class));
                overridePendingTransition(R.anim.tran_next_rise, R.anim.tran_next_out);
            } else {
                DebugLog.debug("occasion", "LoginAct : onNetFetched : 12");
                startActivity(new Intent(LoginAct.this, MainAct.class));
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_login);
        phoneEdit = (EditText) findViewById(R.id.act_login_phone);
        pwdEdit = (EditText) findViewById(R.id.act_login_pwd);
        loginButton = (ImageView) findViewById(R.id.act_login_login);
        forgetPwdView = (TextView) findViewById(R.id.act_login_forget_pwd);
        findViewById(R.id.act_login_back).setOnClickListener(new LoginCloseListener(this));
        loginButton.setOnClickListener(new LoginClickListener(this));
        forgetPwdView.setOnClickListener(new ForgetPwdClickListener(this));
        DBManager db = DBManager.getInstance(this);
        // Prefills the last mobile saved by a successful login.
        phoneEdit.setText(db.getValue("mobile"));
    }

}
