/*
 * Shows the signed-in user's profile from app.userSession and lets the user refresh it or replace
 * their avatar. onCreate binds views and click listeners, paints the session data, and may start a
 * refresh by clicking the refresh view. Network replies arrive through onResult, keyed by the
 * Integer tag passed with each request. A profile reply rewrites the session. An avatar change
 * runs as two chained requests: a file upload, then a profile update. Messages 1240 and 1250 on
 * uiHandler show and hide the progress view around that work.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragPersonLabelAct;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.FileUtils;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 用户个人信息界面
 */
public class PersionInfoAct extends AbsFragPersonLabelAct implements ResultCallback {
	/**
	 * Request tags handed to the network layer and returned as onResult's extra; they must differ
	 * from each other because onResult switches on them.
	 */
	private final int kindProfile = 1;// 刷新个人信息
	private final int kindAvatar = 2;// 上传头像文件
	private final int kindToken = 3;// 更新头像资料

	private View rootView, progressView, refreshView;
	// 头像、拥有者状态、昵称、年龄、性别、氧气币
	private RoundImageView avatarView;
	private TextView ownerView, nameView, ageView, genderView, coinView;
	// 资料认证、充值/提现、约会评论、意见反馈、关于
	private View dataCheckView, rechargeView, orderView, feedbackView;
	private View aboutView, exitView;

	/**
	 * uploadedAvatarUrl holds the file key from the upload reply. portraitPath starts as the
	 * session's path, is replaced by a newly picked image before upload, and is saved once the
	 * profile update succeeds.
	 */
	private String uploadedAvatarUrl;
	private String portraitPath;

	/** 删除临时文件目录下的文件 */
	void deleteTempFile() {
		// Empties the occasion directory but keeps the directory itself; a missing directory, or a
		// listing that is null or empty, leaves nothing to do.
		try {
			File tempDir = FileUtils.getOccasionDir();
			if (tempDir.exists()) {
				File[] files = tempDir.listFiles();
				if (files != null && files.length > 0) {
					for (File child : files) {
						deleteRecursive(child);
					}
				}
			}
		} catch (Exception e) {
			Log.e("occasion", "SplashAct : deleteTempFile : " + e.getMessage());
		}
	}

	/** 删除指定的文件 */
	private void deleteRecursive(File fileOrDirectory) {
		try {
			// Children are deleted before their directory because File.delete fails on a non-empty
			// directory; each call catches its own exceptions, so one failing entry does not stop
			// its siblings.
			if (fileOrDirectory.isFile()) {
				fileOrDirectory.delete();
			} else {
				File[] files = fileOrDirectory.listFiles();
				if (null == files || files.length <= 0) {
					fileOrDirectory.delete();
					return;
				}
				for (File child : files) {
					deleteRecursive(child);
				}
				fileOrDirectory.delete();
			}
		} catch (Exception e) {
			Log.e("occasion", "SplashAct : deleteFile : " + e.getMessage());
		}
	}

	/** 刷新个人信息的界面 */
	private void refreshInfoView() {
		DebugLog.debug("occasion", "PersionInfoAct : updatePersionInfo : " + app.userSession.authenticateStatus);
		nameView.setText(app.userSession.userName);
		ageView.setText(app.userSession.age + "岁");
		// A userSex other than 1 or 2 leaves the gender text as it was.
		if (app.userSession.userSex == 1) {// 男
			genderView.setText("男");
		} else if (app.userSession.userSex == 2) {// 女
			genderView.setText("女");
		}
		coinView.setText("氧气币 : " + app.userSession.money);

		// 拥有者认证状态信息
		switch (app.userSession.authenticateStatus) {
		// Statuses 0 and 2 and any unknown value all show the not-checked text; only 1 and 3 get
		// their own labels.
		case 0:// 未认证
			ownerView.setText(R.string.text_not_check);
			break;
		case 1:// 已认证
			ownerView.setText(R.string.label_money_owner);
			break;
		case 2:
			ownerView.setText(R.string.text_not_check);
			break;
		case 3:// 正在审核
			ownerView.setText(R.string.text_checking);
			break;
		default:
			ownerView.setText(R.string.text_not_check);
			break;
		}
		// 刷新头像信息
		refreshUserIcon(avatarView, rootView);
	}

	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1420:
			refreshInfoView();
			break;
		case 1460:// 用户头像路径发生变化
			refreshUserIcon(avatarView, rootView);
			break;
		// 1240 and 1250 bracket network work: first progress is shown and refresh disabled, then
		// progress is hidden and refresh re-enabled, so refresh cannot be tapped again while a
		// request is pending.
		case 1240:
			progressView.setVisibility(View.VISIBLE);
			refreshView.setEnabled(false);
			break;
		case 1250:
			progressView.setVisibility(View.GONE);
			refreshView.setEnabled(true);
			break;
		default:
			break;
		}
	}

	// #####################################################################

	@Override
	public final void onResult(boolean successful, NetResult result, String data, Object extra) {
		// Requests sent without a tag are ignored here, so they never hide the progress view.
		if (null == extra) {
			// 附加的信息, 用于区分不同的网络请求
			return;
		}

		DBManager dbManager = DBManager.getInstance(this);
		try {
			// A tag that is not an Integer throws ClassCastException, which the outer catch logs
			// before hiding progress.
			int kind = (Integer) extra;
			switch (kind) {
			case kindProfile:
				if (successful) {
					// Parsed fields go into the session, which is then saved and its icon ensured
					// before INFO_MSG_CHANGED is broadcast for listeners to reload.
					JsonParser.parsePersonInfo(data, app.userSession);
					app.userSession.saveUserInfo(this);
					app.userSession.ensureUserIcon(this, app);
					sendBroadcast(new Intent("INFO_MSG_CHANGED"));
				} else if (!TextUtils.isEmpty(result.getMessage())) {
					MessageHelper.postMessage(uiHandler, 1010, result.getMessage());
				}
				uiHandler.sendEmptyMessage(1250);
				break;
			case kindAvatar:
				if (successful) {
					// A successful upload does not send 1250: progress stays up while the second
					// request, tagged kindToken, posts the new file key as avatorUrl along with
					// the session's base info.
					uploadedAvatarUrl = JsonParser.getStringValue("filekey", data);
					if (!TextUtils.isEmpty(uploadedAvatarUrl)) {
						try {
							ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
							NetManager netManager = NetManager.getInstance(getApplicationContext(), app);
							app.userSession.addVisitBaseInfo(this, params);
							params.add(new StringMessage("opType", "updateProfile"));
							params.add(new StringMessage("avatorUrl", uploadedAvatarUrl));
							netManager.postRequestWithTag(ServerConfig.serverUrl, params, this, kindToken);
						} catch (Exception e) {
							Log.e("occasion", "PersionInfoAct : uploadDataToOccasionServer : " + e.getMessage());
							uiHandler.sendEmptyMessage(1250);
						}
					} else {
						uiHandler.sendEmptyMessage(1250);
					}
				} else {
					if (!TextUtils.isEmpty(result.getMessage())) {
						MessageHelper.postMessage(uiHandler, 1010, result.getMessage());
					}
					uiHandler.sendEmptyMessage(1250);
				}
				break;
			case kindToken:
				if (successful) {
					// The token is kept both in the session and in DBManager, and portraitPath is
					// stored only here, so a failed upload or update leaves the previously stored
					// avatar path in place.
					String token = JsonParser.getStringValueFromData("rongCloudToken", data);
					if (TextUtils.isEmpty(token)) {
						MessageHelper.postMessage(uiHandler, 1020, "更新头像失败，服务器返回的token不存在");
					} else {
						// 保存融云token
						app.userSession.rongToken = token;
						dbManager.setValue("rongCloudToken", app.userSession.rongToken);
						// 保存更换头像的路径
						dbManager.setValue("portraitpath", portraitPath);
						app.userSession.portraitPath = portraitPath;
						// 刷新头像界面
						app.userSession.applyRoundImage(avatarView, getResources().getColor(R.color.green));
						// 更新背景头像
						BitmapMethod.blurForMaybeUserIcon(this, portraitPath, app, app.userSession);
						sendBroadcast(new Intent("INFO_MSG_CHANGED"));
						MessageHelper.postMessage(uiHandler, 1020, "更新头像成功");
					}
				} else {
					if (!TextUtils.isEmpty(result.getMessage())) {
						MessageHelper.postMessage(uiHandler, 1010, result.getMessage());
					}
					uiHandler.sendEmptyMessage(1250);
				}
				uiHandler.sendEmptyMessage(1250);
				break;
			}
		} catch (Exception e) {
			DebugLog.debug("occasion", "PersionInfoAct : onNetFetched : " + e.getMessage());
			uiHandler.sendEmptyMessage(1250);
		}
	}

	// #####################################################################

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		// The path returned here is checked with isBmpExist; if no bitmap exists there, a toast
		// says the image cannot be opened and no upload starts.
		String newPortrait = compressPickedImage(requestCode, resultCode, imageReturnedIntent);
		if (BitmapMethod.isBmpExist(newPortrait)) {
			portraitPath = newPortrait;
			uiHandler.sendEmptyMessage(1240);
			// 上传头像
			String newThumb = "header_" + app.userSession.userId + "_" + System.currentTimeMillis() + portraitPath.substring(portraitPath.length() - 5);
			uploadFile(portraitPath, newThumb, this, kindAvatar);
		} else {
			AppUtil.showToastCenter(this, "无法打开该图片文件", Toast.LENGTH_LONG);
		}
	}

	// #####################################################################

	/** 创建这个界面时调用, 用于初始化 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_person_info);
		// 初始化控件
		rootView = findViewById(R.id.act_persion_info_root);
		avatarView = (RoundImageView) findViewById(R.id.act_persion_info_portrait);
		ownerView = (TextView) findViewById(R.id.act_persion_info_owner);
		nameView = (TextView) findViewById(R.id.act_persion_info_name);
		ageView = (TextView) findViewById(R.id.act_persion_info_age);
		genderView = (TextView) findViewById(R.id.act_persion_info_sex);
		coinView = (TextView) findViewById(R.id.act_persion_info_money);
		progressView = findViewById(R.id.act_persion_info_prog);
		refreshView = findViewById(R.id.act_persion_info_refresh);

		dataCheckView = findViewById(R.id.act_persion_info_data_check);
		rechargeView = findViewById(R.id.act_persion_info_recharge_withdraw);
		orderView = findViewById(R.id.act_persion_info_order_comment);
		feedbackView = findViewById(R.id.act_persion_info_feedback);
		aboutView = findViewById(R.id.act_persion_info_about);
		exitView = findViewById(R.id.act_persion_info_exit);

		// 各种事件监听
		findViewById(R.id.act_persion_info_back).setOnClickListener(new FinishPersionInfoClickListener(this));
		avatarView.setOnClickListener(new PersionInfoActionListener(this));
		refreshView.setOnClickListener(new ProfileLoadListener(this));
		dataCheckView.setOnClickListener(new DataCheckClickListener(this));
		rechargeView.setOnClickListener(new RechargeWithdrawOpenListener(this));
		orderView.setOnClickListener(new OrderCommentOpenListener(this));
		feedbackView.setOnClickListener(new FeedbackOpenListener(this));
		aboutView.setOnClickListener(new AboutOpenListener(this));
		exitView.setOnClickListener(new LogoutClickListener(this));

		// 读取用户头像路径
		portraitPath = app.userSession.portraitPath;
		refreshInfoView();

		// 注册信息变化
		registerInfoReceiver();
		// 头像变化
		registerIconReceiver();

		// 状态为“已认证”或"正在审核"
		if (app.userSession.authenticateStatus == 1 || app.userSession.authenticateStatus == 3) {
			// 检查认证信息是否缺失
			DBManager dbManager = DBManager.getInstance(this);
			// performClick runs the refresh listener as if it were tapped. For status 1 or 3 this
			// happens when the stored pay account or real name is empty; otherwise it happens when
			// the name is empty or userSex is neither 1 nor 2.
			String payAccount = dbManager.getValue("datacheck_pay_account");
			String payRealname = dbManager.getValue("datacheck_pay_realname");
			if (TextUtils.isEmpty(payAccount) || TextUtils.isEmpty(payRealname)) {
				Log.e("occasion", "PersionInfoAct : refreshForDataCheckAct");
				// 刷新个人信息
				refreshView.performClick();
			}
		} else if (TextUtils.isEmpty(app.userSession.userName) || (app.userSession.userSex != 1 && app.userSession.userSex != 2)) {
			// 资料不完整时刷新个人信息
			refreshView.performClick();
		}
	}

}
