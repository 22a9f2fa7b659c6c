/*
 * Shows another user's profile, passed in as the serialized "itemuser" extra, and lets the viewer
 * ask that user for a chat. A tap on the chat button posts message 2120 with the user object.
 * handleMessage routes it to cacheLabels, which sends an "askforChat" request tagged with that
 * same object. On success netCallback2 sets its chatState to 1 and posts 2210, and handleMessage
 * then redraws the button through loadStateImages, but only for userType 2.
 */
package com.telvinex.occasion.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDetailUserAct;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.MessageHelper;
import android.util.Log;
import com.telvinex.occasion.util.AppUtil;

import java.util.ArrayList;

/**
 * 用户详情
 */
public class DetailOtherUserAct extends AbsDetailUserAct implements ResultCallback {

	private ImageView chatApplyButton;
	private View toolbar;

	/**
	 * Exceptions from any case, such as a failed cast of msg.obj, are logged and dropped rather
	 * than thrown out of the handler.
	 */
	@Override
	protected void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 2210:
				// Only userType 2 shows the toolbar; for other types the new chatState is kept on
				// the object but the button image is not redrawn.
				if (userInfo.userType == 2) {
					toolbar.setVisibility(View.VISIBLE);
					loadStateImages();
				}
				break;
			case 2120:
				cacheLabels((UserInfo) msg.obj);
				break;
			case 1460:
				updateImageItem((Intent) msg.obj);
				break;
			}
		} catch (Exception e) {
			Log.e("occasion", "DetailOtherUserAct : onHandleMessage : " + e.getMessage());
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_other_user);
		// If the extra is missing, only the toast is shown and none of the views below get
		// listeners or data, so chatApplyButton and toolbar stay null.
		userInfo = (UserInfo) getIntent().getSerializableExtra("itemuser");
		if (userInfo == null) {
			AppUtil.showToastCenter(this, "无法获得item", Toast.LENGTH_LONG);
		} else {
			findViewById(R.id.act_detail_other_user_back).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			findViewById(R.id.act_detail_other_user_more).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			((TextView) findViewById(R.id.act_detail_other_user_title)).setText(userInfo.userName);

			chatApplyButton = (ImageView) findViewById(R.id.act_detail_other_user_chat_apply);

			chatApplyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (userInfo == null) {
						AppUtil.showToastCenter(DetailOtherUserAct.this, "没有用户信息", Toast.LENGTH_SHORT);
						return;
					}

					// Comparing ids blocks a chat request to the viewer's own account; the request
					// itself is deferred to handleMessage through message 2120.
					if (userInfo.userId == app.userSession.userId) {
						AppUtil.showToastCenter(DetailOtherUserAct.this, "不能给自己发起聊天请求", Toast.LENGTH_SHORT);
						return;
					}

					// 发起聊天申请
					uiHandler.obtainMessage(2120, userInfo).sendToTarget();
				}
			});

			// 购买
			findViewById(R.id.act_detail_other_user_chat_buy).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			initViews();
			registerIconReceiver(); // the pager's downloads end with USER_ICON_CHANGED (1460)
			toolbar = findViewById(R.id.act_detail_other_user_toolbar);

			// chatApplyButton must already be assigned above because loadStateImages sets its
			// image; the toolbar is hidden for every type other than 2.
			if (userInfo.userType == 2) {
				toolbar.setVisibility(View.VISIBLE);
				loadStateImages();
			} else {
				toolbar.setVisibility(View.GONE);
			}

			bindUserInfo();

			showLabels(userInfo.labels);

			requestProfile();

			showUserDetails(userInfo.level, userInfo.birthday, userInfo.signature);

			imageAdapter.notifyDataSetChanged();
			updateIndicator(imagePager.getCurrentItem());
		}
	}

	/**
	 * Sends the chat request for user: session base info first, then opType askforChat and the
	 * target's id. The user object goes along as the request tag so netCallback2 can mark that
	 * same object; a null user sends nothing.
	 */
	private void cacheLabels(UserInfo user) {
		if (user == null) {
			return;
		}

		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		NetManager netRequest = NetManager.getInstance(this, app);
		app.userSession.addVisitBaseInfo(this, params);
		params.add(new StringMessage("opType", "askforChat"));
		params.add(new IntegerMessage("toUserId", user.userId));
		netRequest.postRequestWithTag(ServerConfig.serverUrl, params, netCallback2, user);
	}

	private ResultCallback netCallback2 = new ResultCallback() {
		@Override
		public void onResult(boolean succeeded, NetResult result, String data, Object extra) {
			try {
				if (succeeded) {
					// extra is cast back to the UserInfo given as tag in cacheLabels. Because the
					// click handler posts userInfo itself, setting chatState here changes the
					// value that loadStateImages reads.
					UserInfo from = (UserInfo) extra;
					// 设置为申请中，并更新界面
					from.chatState = 1;
					uiHandler.sendEmptyMessage(2210);
				} else {
					// On failure the server's message is posted with code 1010 and the chat state
					// is left unchanged.
					MessageHelper.postMessage(uiHandler, 1010, result.getMessage());
				}
			} catch (Exception e) {
				Log.e("occasion", "DetailOtherUserAct : onNetFetched : " + e.getMessage());
			}
		}
	};

	/**
	 * Maps chatState to the button image: 1, 2 and 3 each have their own image, and any other
	 * value, for example 0, falls to the not-applied image. It needs userInfo and chatApplyButton
	 * to be set first.
	 */
	final void loadStateImages() {
		// 设置聊天申请状态
		switch (userInfo.chatState) {
		case 1:// 申请中
			chatApplyButton.setImageResource(R.drawable.txt_green_img_apply_chat_doing);
			break;
		case 2:// 同意
			chatApplyButton.setImageResource(R.drawable.txt_green_img_apply_chat_agree);
			break;
		case 3:// 拒绝
			chatApplyButton.setImageResource(R.drawable.txt_green_img_apply_chat_refuse);
			break;
		default:
			chatApplyButton.setImageResource(R.drawable.txt_green_img_apply_chat_not);
			break;
		}
	}
}
