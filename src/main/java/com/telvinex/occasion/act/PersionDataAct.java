/*
 * Profile-completion screen where the user picks a portrait, nickname, age and gender. Saving runs
 * as a chain of three network requests told apart by an Integer tag. The tokenRequest result
 * stores an upload token and uploads the file at portraitPath. The uploadRequest result keeps the
 * returned file key in avatarUrl and posts updateProfile. The profileRequest result writes the
 * data into app.userSession and moves on to DemonstrationAct. Each success starts the next step; a
 * failure posts the server's message or a fallback text through uiHandler, and onActivityResult
 * supplies the portraitPath the token step reads.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragPersonLabelAct;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.DataUtils;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;

import android.util.Log;

import java.util.ArrayList;

/**
 * 个人资料界面 此处是完善用户信息
 */
public class PersionDataAct extends AbsFragPersonLabelAct implements ResultCallback {

	private RoundImageView portraitView;
	EditText nicknameInput;// 昵称
	EditText ageInput;// 年龄
	ImageView manIcon;// 男
	ImageView womanIcon;// 女
	private ImageView submitButton;// 提交按钮
	private Bitmap portraitBitmap;
	String portraitPath;// 头像的路径
	private View rootView;

	/**
	 * Request codes used both as network tags and as the case labels in onResult.
	 */
	final private int tokenRequest = 1;
	final private int uploadRequest = 2;
	final private int profileRequest = 3;
	/**
	 * Dismissed on each failure and when the profile response arrives, but only if it is non-null
	 * and visible.
	 */
	ThreadDoingDlg progressDialog = null;

	/**
	 * Starts at 1; manIcon is clicked at the end of onCreate so its listener runs as if tapped.
	 */
	int gender = 1; // 性别

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_person_data);

		portraitView = (RoundImageView) findViewById(R.id.act_persion_data_portrait);
		nicknameInput = (EditText) findViewById(R.id.act_persion_data_nickname);
		ageInput = (EditText) findViewById(R.id.act_persion_data_age);
		manIcon = (ImageView) findViewById(R.id.act_persion_data_sex_man);
		womanIcon = (ImageView) findViewById(R.id.act_persion_data_sex_woman);
		submitButton = (ImageView) findViewById(R.id.act_persion_data_submit);
		rootView = findViewById(R.id.act_persion_data_root);

		findViewById(R.id.act_persion_data_back).setOnClickListener(new FinishPersonDataClickListener(this));

		portraitView.setOnClickListener(new PersonAvatarClickListener(this));

		// 性别选择的按钮
		manIcon.setOnClickListener(new SetMaleClickListener(this));

		womanIcon.setOnClickListener(new SetFemaleClickListener(this));

		submitButton.setOnClickListener(new SaveProfileClickListener(this));

		manIcon.performClick();
	}

	@Override
	protected final void handleMessage(Message msg) {
		// No message codes are handled here.
		switch (msg.what) {
		default:
			break;
		}
	}

	@Override
	public final void onResult(boolean success, NetResult data, String response, Object tag) {
		if (tag == null) {
			return;
		}

		try {
			// The tag must be an Integer; any other type throws a ClassCastException that the
			// outer catch only logs.
			Integer request = (Integer) tag;
			switch (request.intValue()) {
			case tokenRequest: {
				if (success) {
					// 获取token成功了
					JsonParser.parseQiniuToken(response, app.userSession);
					// The token is also stored in DBManager under "tokenqiniu".
					DBManager.getInstance(this).setValue("tokenqiniu", app.userSession.qiniuToken);

					// The key is "header_", the user id, the current millis and the last five
					// characters of the path: user 42 at time 1000 with "/sd/pic.jpeg" gives
					// "header_42_1000.jpeg". A null path, or one under five characters, throws and
					// is only logged.
					String newKey = "header_" + app.userSession.userId + "_" + System.currentTimeMillis()
							+ portraitPath.substring(portraitPath.length() - 5);
					uploadFile(portraitPath, newKey, this, uploadRequest);
				} else {
					if (progressDialog != null && progressDialog.isVisible()) {
						progressDialog.dismiss();
					}

					if (!TextUtils.isEmpty(data.getMessage())) {
						MessageHelper.postMessage(uiHandler, 1010, data.getMessage());
					} else {
						MessageHelper.postMessage(uiHandler, 1010, "上传失败");
					}
				}
				DebugLog.debug("occasion", "PersionDataAct : onNetFetched : " + request + " : " + response);
				break;
			}
			case uploadRequest: {
				if (success) {
					// The key is kept in the avatarUrl field because the profile step reads it
					// later; an empty key sends no profile request.
					avatarUrl = JsonParser.getStringValue("filekey", response);
					if (!TextUtils.isEmpty(avatarUrl)) {
						try {
							ArrayList<BaseMessage> nvPairs = new ArrayList<BaseMessage>();
							ApplicationEx occasion = (ApplicationEx) getApplication();
							NetManager manager = NetManager.getInstance(getApplicationContext(), occasion);
							occasion.userSession.addVisitBaseInfo(this, nvPairs);

							nvPairs.add(new StringMessage("opType", "updateProfile"));
							nvPairs.add(new StringMessage("avatorUrl", avatarUrl));
							nvPairs.add(new IntegerMessage("gender", gender));
							// Age is the trimmed input run through DataUtils.stringToInt.
							nvPairs.add(new IntegerMessage("age", DataUtils.stringToInt(ageInput.getText().toString()
									.trim())));
							nvPairs.add(new StringMessage("nickName", nicknameInput.getText().toString().trim()));

							manager.postRequestWithTag(ServerConfig.serverUrl, nvPairs, this, profileRequest);

						} catch (Exception e) {
							Log.e("occasion", "PersionDataAct : uploadDataToOccasionServer : " + e.getMessage());
						}
					}
				} else {
					if (progressDialog != null && progressDialog.isVisible()) {
						progressDialog.dismiss();
					}
					if (!TextUtils.isEmpty(data.getMessage())) {
						MessageHelper.postMessage(uiHandler, 1010, data.getMessage());
					} else {
						MessageHelper.postMessage(uiHandler, 1010, "上传失败");
					}
				}
				DebugLog.debug("occasion", "PersionDataAct : onNetFetched : " + request + " : " + response);
				break;
			}
			case profileRequest: {
				// The dialog closes whether or not the update succeeded.
				if (progressDialog != null && progressDialog.isVisible()) {
					progressDialog.dismiss();
				}

				DebugLog.debug("occasion", "PersionDataAct : onNetFetched : " + request + " : " + response);

				if (success) {
					MessageHelper.postMessage(uiHandler, 1010, "上传成功");

					// 保存用户数据
					app.userSession.userSex = gender;
					app.userSession.age = DataUtils.stringToInt(ageInput.getText().toString().trim());
					app.userSession.portraitUri = avatarUrl;
					JsonParser.parseLogin(response, app.userSession);
					app.userSession.saveUserInfo(this);

					// 确保拿得到用户头像
					app.userSession.ensureUserIcon(this, app);

					// 然后跳转到DemonstrationAct
					Intent intent = new Intent(this, DemonstrationAct.class);
					startActivity(intent);

					overridePendingTransition(R.anim.tran_next_rise, R.anim.tran_next_out);
					// finish removes this screen, so going back from DemonstrationAct does not
					// return to it.
					finish();
				} else {
					if (!TextUtils.isEmpty(data.getMessage())) {
						MessageHelper.postMessage(uiHandler, 1010, data.getMessage());
					} else {
						MessageHelper.postMessage(uiHandler, 1010, "上传失败");
					}
				}
				break;
			}
			}
		} catch (Exception e) {
			Log.e("occasion", "PersionDataAct : onNetFetched : " + tag);
		}
	}

	// 处理相册选择的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every activity result goes through compressPickedImage, and the returned path is used
		// only if that file exists.
		portraitPath = compressPickedImage(requestCode, resultCode, data);
		if (BitmapMethod.isBmpExist(portraitPath)) {
			UserInfo.applyRoundImageFromPath(portraitView, getResources().getColor(R.color.green), portraitPath);
			// 设置到数据库中
			DBManager.getInstance(this).setValue("portraitpath", portraitPath);
			app.userSession.portraitPath = portraitPath;

			BitmapMethod.blurForMaybeUserIcon(this, portraitPath, app, app.userSession);
			UserInfo.applyBlurFromPath(rootView, portraitPath);

		} else {
			AppUtil.showToastCenter(this, "无法打开该图片文件", Toast.LENGTH_LONG);
			// A failed pick leaves portraitPath empty.
			portraitPath = "";
		}
	}

	// 退出前释放图片资源
	@Override
	public void onDestroy() {
		if (portraitBitmap != null) {
			portraitBitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * File key from the upload response, held between the upload and profile callbacks and saved
	 * as the session's portraitUri.
	 */
	private String avatarUrl;

}
