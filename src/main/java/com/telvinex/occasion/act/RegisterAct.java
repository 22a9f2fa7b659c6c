/*
 * Registers a new account by phone: one request sends an SMS code and another submits the
 * registration, and onResult tells the two replies apart by their Integer tag. A successful code
 * send starts a 120-second countdown on the get-code view. A successful registration stores mobile
 * and password, fills the session from the reply and moves to PersionDataAct. onDestroy cancels
 * the countdown.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAct extends AbsFragmentAct implements ResultCallback {
	/**
	 * The inputs and mobile and password are package-private, so same-package classes can reach
	 * them; mobile and password are the values saved after registration.
	 */
	EditText phoneInput;
	EditText passwordInput;
	EditText codeInput;
	private TextView getCodeView;
	private ImageView checkmarkView;
	private TextView protocolView;
	private final int kindSendCode = 1;// 发送验证码
	private final int kindRegister = 2;// 手机号码注册
	String mobile, password;
	private CodeCountDownTimer codeTimer = new CodeCountDownTimer(120000, 1000);

	final class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			// The arguments are not used; the super call always sets 120 seconds with one-second
			// ticks.
			super(120000, 1000);
		}

		@Override
		public final void onFinish() {
			getCodeView.setText(R.string.label_verify_again);
			getCodeView.setEnabled(true);
		}

		@Override
		public final void onTick(long millisUntilFinished) {
			getCodeView.setEnabled(false);
			// Shows whole seconds left, truncated, so 59800 ms shows 59秒; the view stays disabled
			// until onFinish re-enables it with the retry label.
			getCodeView.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
	}

	// #####################################################################

	@Override
	public final void onResult(boolean successful, NetResult result, String data, Object extra) {
		if (null == extra) {
			// 附加的信息, 用于区分不同的网络请求
			return;
		}

		try {
			Integer kind = (Integer) extra;
			switch (kind) {
			case kindSendCode:// 发送验证码
				if (successful) {
					// The countdown starts only after the server accepts the code request; on
					// failure the get-code view stays as it was and the server's message is shown.
					codeTimer.start();
					MessageHelper.postMessage(uiHandler, 1020, "发送成功!");
				} else {
					MessageHelper.postMessage(uiHandler, 1020, result.message);
				}
				DebugLog.debug("occasion", "RegisterAct : onNetFetched : " + kind + " : " + data);
				break;
			case kindRegister:// 手机号码注册
				if (successful) {
					MessageHelper.postMessage(uiHandler, 1020, "注册成功!");
					// 保存用户名和密码
					DBManager dbManager = DBManager.getInstance(this);
					// Credentials are stored before parsing, so they are kept even if the reply
					// cannot be parsed.
					dbManager.setValue("mobile", mobile);
					dbManager.setValue("password", password);
					// 解析用户的userId
					UserInfo userInfo = app.userSession;
					// The reply is read as data.profile.userId plus data.accessToken, refreshToken
					// and qiniu_url; a parse failure is only logged, and the session is still
					// saved and the next screen opened.
					if (!TextUtils.isEmpty(data) && null != userInfo) {
						try {
							DebugLog.debug("occasion", "ParseMethod : parseRegister");
							JSONObject jdata = new JSONObject(data);
							JSONObject jTemp = jdata.getJSONObject("data");

							JSONObject jPortrait = jTemp.getJSONObject("profile");
							userInfo.userId = jPortrait.getInt("userId");
							userInfo.accessToken = jTemp.getString("accessToken");
							userInfo.refreshToken = jTemp.getString("refreshToken");
							userInfo.cloudUriPrev = jTemp.getString("qiniu_url");
						} catch (JSONException e) {
							Log.e("occasion", "ParseMethod : parseRegister : " + e.getMessage());
						} catch (Exception e) {
							Log.e("occasion", "ParseMethod : parseRegister : " + e.getMessage());
						}
					}
					app.userSession.saveUserInfo(this);
					startActivity(new Intent(this, PersionDataAct.class));
					// finish removes registration from the back stack once PersionDataAct starts.
					finish();
				} else {
					MessageHelper.postMessage(uiHandler, 1020, result.message);
				}
				DebugLog.debug("occasion", "RegisterAct : onNetFetched : " + kind);
				break;
			}
		} catch (Exception e) {
			// Any other exception, such as a non-Integer tag, is logged with the tag value.
			Log.e("occasion", "RegisterAct : onNetFetched : " + extra);
		}
	}

	// #####################################################################
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_register);

		phoneInput = (EditText) findViewById(R.id.act_register_phone);
		passwordInput = (EditText) findViewById(R.id.act_register_password);
		codeInput = (EditText) findViewById(R.id.act_register_input_code);
		getCodeView = (TextView) findViewById(R.id.act_register_get_code);
		checkmarkView = (ImageView) findViewById(R.id.act_register_checkmark);
		protocolView = (TextView) findViewById(R.id.reg_protocol);
		protocolView.setOnClickListener(new RegisterProtocolListener(this));
		findViewById(R.id.act_register_back).setOnClickListener(new RegisterCloseListener(this));

		getCodeView.setOnClickListener(new SendSmsListener(this));
		checkmarkView.setOnClickListener(new RegisterSubmitListener(this));
	}

	@Override
	public void onDestroy() {
		// Cancelling stops further ticks from touching getCodeView after the screen is destroyed.
		codeTimer.cancel();
		super.onDestroy();
	}

}
