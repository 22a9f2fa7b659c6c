/*
 * Shows the login and register entry screen after recording the screen size in the application
 * object. When saved login info exists, it instead starts chat with the stored token if there is
 * one, requests the user's profile with itself as callback, and goes straight to MainAct. onResult
 * then parses the profile into the user session, saves it and makes sure the user icon is present.
 */
package com.telvinex.occasion.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.JsonParser;

import java.util.ArrayList;

public class StartAct extends AbsFragmentAct implements ResultCallback {

	View rootView;

	/**
	 * No messages are handled here, though uiHandler is passed to the chat manager.
	 */
	@Override
	protected final void handleMessage(Message msg) {}

	@Override
	public final void onResult(boolean succ, NetResult result, String jsonString, Object reqTag) {
		try {
			if (succ) {
				// A parse error jumps to the catch, so the save and icon steps run only after a
				// full parse.
				JsonParser.parsePersonInfo(jsonString, app.userSession);

				app.userSession.saveUserInfo(this);
				app.userSession.ensureUserIcon(this, app);
			} else {
				if (!TextUtils.isEmpty(result.getMessage())) {
					Log.e("occasion", "StartAct : onNetFetched : " + result.getMessage());
				}
			}
		} catch (Exception e) {
			Log.e("occasion", "StartAct : onNetFetched : " + e.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_start);

		rootView = this.findViewById(R.id.act_start_root);

		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		app.screenWidth = display.getWidth();
		app.screenHeight = display.getHeight();

		findViewById(R.id.act_start_login).setOnClickListener(new StartLoginListener(this));
		findViewById(R.id.act_start_register).setOnClickListener(new StartRegisterListener(this));

		// Without saved login info the activity stays on this screen with its two buttons.
		if(app.userSession.isLoginInfoExist(this)) {
			if (!TextUtils.isEmpty(app.userSession.rongToken)) {
				// Skipped when the token is empty; the profile request and the MainAct start still
				// happen.
				ChatManager.getInstance(this).initRongCloud(false, app.userSession.rongToken, uiHandler);
			}

			// 获取个人信息
			NetManager netMgr = NetManager.getInstance(this, app);

			ArrayList<BaseMessage> messageList = new ArrayList<BaseMessage>();

			app.userSession.addVisitBaseInfo(this, messageList);
			messageList.add(new StringMessage("opType", "getProfile"));

			netMgr.postRequestWithTag(ServerConfig.serverUrl, messageList, this, null);

			Intent intent = new Intent(this, MainAct.class);
			this.startActivity(intent);
			this.finish();
		}
	}

}
