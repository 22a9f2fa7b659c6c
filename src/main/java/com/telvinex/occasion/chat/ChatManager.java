/*
 * Holds the app-wide RongCloud chat state. getInstance creates one instance bound to the
 * application context. initRongCloud connects with a token unless a connection is already up or in
 * progress. startPrivateChat records the peer and the current user, makes sure a connection
 * exists, then opens RongIM's private chat. The listener fields read this object's context and
 * user fields and write connectionStatus back.
 */
package com.telvinex.occasion.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.MessageHelper;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.ConnectionStatusListener;
import io.rong.imkit.RongIM.ConnectionStatusListener.ConnectionStatus;
import io.rong.imkit.RongIM.GetBlacklistCallback;
import io.rong.imkit.RongIM.GetUserInfoProvider;
import io.rong.imkit.RongIM.OnReceiveMessageListener;
import io.rong.imkit.RongIM.OnSendMessageListener;

/**
 * 此类只用作RongCloud的消息和连接，其他信息为 UserSession
 */
public final class ChatManager {
	private static ChatManager     instance = null;
	Context                        context  = null;
	public String                  token    = "";

	UserInfo                       currentChatUser = null;     // 当前登录用户的信息
	UserInfo                       chatTarget      = null;

	private boolean                ready             = false;
	boolean                        notified          = false;
	ConnectionStatus               connectionStatus  = ConnectionStatus.UNKNOWN;

	/**
	 * Each listener gets this manager so it can read context and the user fields or update
	 * connectionStatus.
	 */
	private GetUserInfoProvider    userInfoProvider  = new UserInfoProvider(this);
	ConnectionStatusListener       connectionListener = new ConnectionStatusLogger(this);
	OnSendMessageListener          sendListener       = new SentMessageListener(this);
	OnReceiveMessageListener       receiveListener    = new MessageReceiveListener(this);
	public GetBlacklistCallback    blacklistCallback = new BlacklistCallback(this);

	private ChatManager(Context appContext) {
		context = appContext;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; later calls ignore
	 * their argument and return that first instance.
	 */
	public static synchronized ChatManager getInstance(Context appContext) {
		if (instance == null) {
			instance = new ChatManager(appContext.getApplicationContext());
		}
		return instance;
	}

	// the argument is ignored; always marks as notified
	void setNotified(boolean value) {
		notified = true;
	}

	/** 播放通知提示音 */
	void playSoundForMsgReached() {
		// The player releases itself on completion, and every path that does not start playback
		// releases it directly.
		MediaPlayer player = new MediaPlayer();
		try {
			if (RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION) != null) {
				player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				player.prepare();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
			} else {
				player.release();
			}
		} catch (Exception e) {
			player.release();
			Log.e("occasion", "playSoundForMsgReached : MediaPlayer" + e.getMessage());
		}
	}

	public final UserInfo getChatTarget() {
		return chatTarget;
	}

	/**
	 * Clears the target only when its id matches; for example, target 42 with fromUserId 7 leaves
	 * it set.
	 */
	public final void clearChatTarget(int fromUserId) {
		if (chatTarget != null) {
			if (chatTarget.userId == fromUserId) {
				chatTarget = null;
			}
		}
	}

	/**
	 * 设置私聊对象，启动聊天界面
	 * 
	 * @param userInfo
	 */
	public final void startPrivateChat(AbsFragmentAct uiAct, UserInfo userInfo, String title) {
		DebugLog.debug("occasion", "ChatManage : startChatAct : Begin");

		try {
			chatTarget = userInfo;
			currentChatUser = ((ApplicationEx) uiAct.getApplication()).userSession;

			{
				final RongIM im = RongIM.getInstance();
				DebugLog.debug("occasion", "ChatManage : makesureRongIMConnect : Begin");
				if (im != null) {
					final ConnectionStatus status = im.getCurrentConnectionStatus();
					// A connection that is up or in progress is left alone; otherwise the call
					// reconnects with the saved token and no handler, so an empty token is only
					// logged.
					if (status == ConnectionStatus.CONNECTING || status == ConnectionStatus.CONNECTED) {
						DebugLog.debug("occasion", "ChatManage : makesureRongIMConnect : ConnectionStatus : " + status);
					} else {
						initRongCloud(false, token, null);
						DebugLog.debug("occasion", "ChatManage : makesureRongIMConnect : End");
					}
				} else {
					initRongCloud(false, token, null);
					DebugLog.debug("occasion", "ChatManage : makesureRongIMConnect : End");
				}

				// Re-reads the instance after any reconnect; if it is still null, the UI handler
				// gets message 1010 and no chat opens.
				if (RongIM.getInstance() == null) {
					Log.w("occasion", "ChatManage : startChatAct : rim == null");
					MessageHelper.postMessage(uiAct.uiHandler, 1010, "没有连接聊天服务器");
					return;
				}
			}

			DebugLog.debug("occasion", "ChatManage : startChatAct : start");
			// RongIM addresses users by string id, so the peer's int id 42 is passed as "42".
			RongIM.getInstance().startPrivateChat(uiAct, Integer.toString(chatTarget.userId), title);

		} catch (Exception e) {
			Log.e("occasion", "ChatManage : startChatAct : " + e.getMessage());
		}

		DebugLog.debug("occasion", "ChatManage : startChatAct : End");
	}

	public final void setReady(boolean rdy) {
		ready = rdy;
	}

	/**
	 * 初始化融云连接，需要参数token
	 */
	public final void initRongCloud(boolean forceReconnect, final String pToken, final Handler uiHandler) {
		try {
			// 如果传入参数没有 token 就不会连接到融云服务器
			if (TextUtils.isEmpty(pToken)) {
				Log.w("occasion", "ChatManage : initRongCloud : 连接聊天服务器的token为空");
				if (uiHandler != null) {
					MessageHelper.postMessage(uiHandler, 1010, "连接聊天服务器的token为空");
				}
				return;
			}

			// 获取当前连接
			RongIM rim = RongIM.getInstance();

			// A forced reconnect drops the current connection and nulls rim, so the
			// already-connected check below is skipped.
			if (forceReconnect && rim != null) {
				rim.disconnect(false);
				rim = null;
			}

			if (rim != null) {
				final ConnectionStatus status = rim.getCurrentConnectionStatus();
				if (status == ConnectionStatus.CONNECTING || status == ConnectionStatus.CONNECTED) {
					return;
				}
			}

			// The token is stored only once a new connect will actually be attempted.
			token = pToken;

			// 设置用户信息的提供者
			RongIM.setGetUserInfoProvider(userInfoProvider, false);

			// 连接融云服务器
			RongIM.connect(pToken, new ConnectListener(this, uiHandler));
		} catch (Exception e) {
			Log.e("occasion", "ChatManage : initRongCloud : " + e.getMessage());
		}
	}

	public final boolean getReady() {
		return ready;
	}

	public final void playMsgSoundOnce() {
		// The task runs on a thread at priority 2, below normal, and starts only while notified is
		// false; setNotified sets it to true.
		if (!notified) {
			// 判断是否正在调用提醒功能，如果是，就不调用了
			Thread noticeThread = new Thread(new BlacklistFetchTask(this));
			noticeThread.setPriority(2);
			noticeThread.start();
		}
	}
}
