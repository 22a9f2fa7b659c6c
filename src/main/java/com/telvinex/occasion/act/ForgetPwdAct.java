/*
 * Drives password recovery by phone through two server calls on one screen. The code button posts
 * a sendSms request tagged 1 and the reset button posts a resetPwd request tagged 2, both through
 * NetManager with this activity as callback, and onResult uses the tag to tell the replies apart.
 * A confirmed code send starts a 120-second countdown that blocks the code button, and a
 * successful reset opens LoginAct and closes this screen. Both actions require the phone field,
 * which is read afresh on each click.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.MessageHelper;

import java.util.ArrayList;

public class ForgetPwdAct extends AbsFragmentAct implements View.OnClickListener, ResultCallback {

    /**
     * Counts down the resend wait on getCodeButton; super is always given 120000 ms with 1000 ms
     * ticks, whatever the constructor receives.
     */
    final class CodeCountDown extends CountDownTimer {
        public CodeCountDown(long millisInFuture, long countDownInterval) {
            super(120000, 1000);
        }

        @Override
        public final void onFinish() {
            // When the wait ends, the button is relabelled for a retry and made clickable again.
            getCodeButton.setText("重新验证");
            getCodeButton.setClickable(true);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Integer division truncates: 119500 ms left shows as 119 seconds; clickability is
            // cleared again on every tick.
            getCodeButton.setClickable(false);
            getCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }

    }

    private EditText phoneEdit;
    private EditText pwdEdit;
    private EditText codeEdit;
    private ImageView regButton;

    private Button getCodeButton;
    private ImageView backButton;
    private CodeCountDown codeTimer;

    private String phone, code, password;

    /**
     * Request tags passed to NetManager and handed back as onResult's type; they are compile-time
     * constants so they can serve as case labels.
     */
    private final int requestCodeType = 1;

    private final int resetPwdType = 2;

    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
        default:
            break;
        }
    }

    @Override
    public final void onResult(boolean succ, NetResult response, String result, Object type) {
        try {
            // Unboxing the tag: a null or non-Integer tag throws and lands in the catch, which
            // logs only the tag.
            switch ((Integer) type) {
            case requestCodeType:
                if (succ) {
                    MessageHelper.postMessage(uiHandler, 1020, "验证码发送成功");
                    // The countdown starts only after the server confirms the SMS, so a failed
                    // request leaves the button usable.
                    codeTimer.start();
                } else {
                    MessageHelper.postMessage(uiHandler, 1020, "获取验证码失败");
                }
                break;
            case resetPwdType:
                if (succ) {
                    MessageHelper.postMessage(uiHandler, 1020, "密码修改成功");
                    startActivity(new Intent(this, LoginAct.class));
                    finish();
                } else {
                    MessageHelper.postMessage(uiHandler, 1020, "更改密码失败");
                }
                break;

            }

        } catch (Exception e) {
            Log.e("occasion", "ForgetPwdAct : onNetFetched : " + type);
        }
    }

    @Override
    public void onClick(View v) {

        // The phone is checked before the button is identified, so an empty phone stops both the
        // code and the reset action.
        phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            AppUtil.showToastCenter(this, "手机号码不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        ApplicationEx app = (ApplicationEx) getApplication();

        NetManager netManager = NetManager.getInstance(getApplicationContext(), app);
        ArrayList<BaseMessage> messages = new ArrayList<BaseMessage>();
        switch (v.getId()) {
        case R.id.bt_getCode:
            // 获取验证码
            messages.add(new StringMessage("opType", "sendSms"));
            messages.add(new StringMessage("mobile", phone));
            messages.add(new StringMessage("type", "2"));
            netManager.postRequestWithTag(ServerConfig.serverUrl, messages, this,
                    Integer.valueOf(requestCodeType));

            break;
        case R.id.bt_reg:
            // Code and new password are trimmed and checked only for the reset action; the code
            // request needs just the phone.
            code = codeEdit.getText().toString().trim();
            password = pwdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                AppUtil.showToastCenter(this, "验证码不能为空！", Toast.LENGTH_SHORT);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                AppUtil.showToastCenter(this, "新密码不能为空！", Toast.LENGTH_SHORT);
                return;
            }
            // The mobile sent is whatever the phone field holds now, as read at the top of this
            // click.
            messages.add(new StringMessage("opType", "resetPwd"));
            messages.add(new StringMessage("mobile", phone));
            messages.add(new StringMessage("password", password));
            messages.add(new StringMessage("sms", code));
            netManager.postRequestWithTag(ServerConfig.serverUrl, messages, this,
                    Integer.valueOf(resetPwdType));
            break;

        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        phoneEdit = (EditText) findViewById(R.id.et_phoneNum);
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeButton = (Button) findViewById(R.id.bt_getCode);
        getCodeButton.setOnClickListener(this);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        regButton = (ImageView) findViewById(R.id.bt_reg);
        regButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new ForgetPwdCloseListener(this));
        // Built once here and started only from onResult after a code has been sent.
        codeTimer = new CodeCountDown(120 * 1000, 1000);
    }

    @Override
    public void onDestroy() {
        // Cancelling first stops pending ticks from touching getCodeButton after the screen is
        // gone.
        codeTimer.cancel();
        super.onDestroy();
    }
}
