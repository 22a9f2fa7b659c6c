/*
 * Shows the user's list of chat conversations and keeps each row's preview, unread count,
 * remaining time and profile up to date. onCreate builds the list, loads the user icon, registers
 * the receivers and starts loadHistory, which runs RefreshChatHistoryThread in the background
 * while the loading flag is set. Rows in chatAdapter.items are keyed by their position field,
 * which holds the peer's user id. fillItem reads previews and unread counts from the local
 * database. onResult merges server replies into matching rows, and every change is redrawn by
 * posting 1130 to the UI handler.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.adapter.ChatHistoryAdapter;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.TimeUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatHistoryAct extends AbsFragmentAct implements ResultCallback {
	/**
	 * Both tags are compile-time constants, so onResult can use them as case labels. Each one
	 * travels with its request and comes back as arg, which selects the parse and merge that run.
	 */
	private final int requestTypeUser = 1;// 远程获取剩余时间
	private final int requestTypeDetail = 2;// 远程获取头像
	private ListViewEx listView;
	/**
	 * Scratch map from peer id to parsed remaining-time data. It is cleared before each parse and
	 * again after its entries are merged into the rows.
	 */
	private HashMap<Integer, ChatMessage> remoteInfos = new HashMap<Integer, ChatMessage>();
	private HashMap<Integer, ChatMessage> detailInfos = new HashMap<Integer, ChatMessage>();
	ArrayList<Integer> chatUserIds = new ArrayList<Integer>();
	private ProgressBar progressBar;
	private View rootView;
	public ChatHistoryAdapter chatAdapter;

	/**
	 * At most one RefreshChatHistoryThread runs at a time. While loading is true, further calls
	 * return at once, and refreshItems also does nothing until finishLoading clears the flag.
	 */
	final void loadHistory() {
		if (loading) {
			return;
		}
		loading = true;
		Thread t = new RefreshChatHistoryThread(this);
		// The thread runs one step below normal priority, so it competes less with the UI thread.
		t.setPriority(Thread.NORM_PRIORITY - 1);
		t.start();
	}

	boolean loading = false;

	/**
	 * Asks the RongIM client for the profile of the peer whose id is item.position. The callback
	 * gets the item, so the result can be attached to that row.
	 */
	void requestUserInfo(ChatMessage item) {
		RongIM.getInstance().getRongIMClient().getUserInfo(
				Integer.toString(item.position),
				new UserInfoCallback(this, item));
	}

	/**
	 * Posts one request that carries all userIds under the "toUserId" key, and the reply reaches
	 * onResult tagged requestTypeUser. An exception while building or sending is logged and the
	 * request is dropped.
	 */
	void requestUserRemainTime(ArrayList userIds) {
		try {
			ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
			NetManager client = NetManager.getInstance(this, app);
			app.userSession.addVisitBaseInfo(this, params);
			params.add(new StringMessage("opType", "getChatList"));
			client.postRequestWithIds(ServerConfig.serverUrl, params, "toUserId", userIds,
					this, Integer.valueOf(requestTypeUser));
		} catch (Exception e) {
			Log.e("occasion", "ChatHistoryAct : getUserRemainTime : " + e.getMessage());
		}
	}

	// 参数未使用，总是结束加载状态
	void finishLoading(boolean done) {
		loading = false;
	}

	/**
	 * Sends the same request as requestUserRemainTime, with the same opType, but tagged
	 * requestTypeDetail, so onResult parses the reply for names and icons instead.
	 */
	void requestChatUserDetail(ArrayList userIds) {
		try {
			ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
			NetManager client = NetManager.getInstance(this, app);
			app.userSession.addVisitBaseInfo(this, params);
			params.add(new StringMessage("opType", "getChatList"));
			client.postRequestWithIds(ServerConfig.serverUrl, params, "toUserId", userIds,
					this, Integer.valueOf(requestTypeDetail));
		} catch (Exception e) {
			Log.e("occasion", "ChatHistoryAct : getChatUserDetail : " + e.getMessage());
		}
	}

	/**
	 * Rebuilds every row's preview and unread count from the local database, then posts 1130 to
	 * redraw. It is skipped while a load runs or when the list is empty.
	 */
	private void refreshItems() {
		if (loading || chatAdapter.items.size() <= 0) {
			return;
		}

		for (ChatMessage item : chatAdapter.items) {
			this.fillItem(item);
		}
		uiHandler.sendEmptyMessage(1130);
	}

	ChatMessage tempItem = new ChatMessage();

	/**
	 * Looks up the last message between the peer (item.position) and the current user. Text copies
	 * its subject, and image or voice rows get a fixed label plus the message's note. Any other
	 * type leaves subject unchanged. The unread count goes into width even when no last message is
	 * found.
	 */
	void fillItem(ChatMessage item) {
		DBManager dbManager = DBManager.getInstance(this);
		ChatMessage msg = new ChatMessage();

		if (dbManager.loadLastChatMsg(msg, Integer.toString(item.position),
				Integer.toString(app.userSession.userId))) {
			switch (msg.type) {
			case TEXT:
				item.subject = msg.subject;
				break;
			case IMAGE:
				item.subject = "(图片)";
				item.note = msg.note;
				break;
			case VOICE:
				item.subject = "(声音)";
				item.note = msg.note;
				break;
			default:
				break;
			}
		}
		item.width = dbManager.getNotReadRecvMsgCount(item.position, app.userSession.userId);
	}

	@Override
	protected final void handleMessage(Message msg) {
		// The codes work as follows: 1110 and 1120 show and hide the spinner, 1130 redraws the
		// list, 1400 and 1440 refresh the rows, 1460 reloads the user icon and 2030 deletes one
		// conversation.
		switch (msg.what) {
		case 1110:
			progressBar.setVisibility(View.VISIBLE);
			break;
		case 1120:
			progressBar.setVisibility(View.GONE);
			break;
		case 1130: {
			chatAdapter.notifyDataSetChanged();
		}
			break;
		case 1400: {
			this.refreshItems();
			// When environment equals 3, all records for the current user are dumped after the
			// refresh.
			if (ServerConfig.environment == 3) {
				DBManager dbManager = DBManager.getInstance(this);
				dbManager.dumpAllRecords(app.userSession.userId);
			}
		}
			break;
		case 1440: {
			this.refreshItems();
			if (ServerConfig.environment == 3) {
				DBManager dbManager = DBManager.getInstance(this);
				dbManager.dumpAllRecords(app.userSession.userId);
			}
		}
			break;
		case 1460: {
			refreshUserIcon((RoundImageView) null, rootView);
		}
			break;
		case 2030: {
			ChatMessage item = ((ChatMessage) msg.obj);
			// The row leaves the list first, so it disappears even if the deletion below fails or
			// is skipped.
			chatAdapter.items.remove(item);

			int fromId = this.app.userSession.userId;
			int toId = item.position;

			// A zero id on either side skips both the local deletion and the RongIM deletion.
			if (fromId != 0 && toId != 0) {
				try {
					DBManager dbMan = DBManager.getInstance(this);

					dbMan.deleteChatMsg(new StringBuilder().append(fromId)
							.toString(), new StringBuilder().append(toId)
							.toString());

					// Besides the local database rows, this also clears the PRIVATE conversation
					// with toId in RongIM.
					RongIM.getInstance().clearMessages(this,
							RongIMClient.ConversationType.PRIVATE,
							new StringBuilder().append(toId).toString());

				} catch (Exception e) {
					Log.e("occasion", "ChatHistoryAct : deletechathistory : " + e.getMessage());
				}
			}
			chatAdapter.notifyDataSetChanged();
			break;
		}
		}
	}

	@Override
	public final void onResult(boolean status, NetResult result, String json,
			Object arg) {
		try {
			// arg is the Integer tag given when the request was posted. Any other type throws and
			// ends in the catch, which logs only arg.
			int type = (int) arg;
			switch (type) {
			case requestTypeUser: {
				if (status) {
					// Stores on the adapter the moment the remaining times arrived.
					chatAdapter.startTime = System.currentTimeMillis();

					remoteInfos.clear();

					JsonParser.parseChatUserRemainTime(json, remoteInfos);
					if (remoteInfos.size() > 0) {

						// Rows are merged by peer id. For a row with position 42, the entry under
						// key 42 supplies duration and height, and remoteUri becomes
						// TimeUtil.formatDuration of that duration. Rows with no entry keep their
						// old values.
						for (ChatMessage item : chatAdapter.items) {
							ChatMessage recv = remoteInfos.get(item.position);

							if (recv != null) {
								item.duration = recv.duration;
								item.height = recv.height;
								item.remoteUri = TimeUtil
										.formatDuration(item.duration);
								DebugLog.debug("occasion",
										"ChatHistoryAct Remain : userId="
												+ recv.position
												+ " : remain=" + item.remoteUri
												+ " : notread = " + item.width);
							}
						}

						uiHandler
								.sendEmptyMessage(1130);
						remoteInfos.clear();
					}
				} else {
					// On failure, a non-empty server message is posted to the handler as 1010, and
					// an empty one is dropped without notice.
					if (!TextUtils.isEmpty(result.getMessage())) {
						MessageHelper.postMessage(uiHandler,
								1010, result.getMessage());
					}
				}
			}
				break;
			case requestTypeDetail: {
				if (status) {
					detailInfos.clear();
					JsonParser.parseChatUserDetails(json, detailInfos);

					if (detailInfos.size() > 0) {
						// Names (content) and icons (localPath) merge by position in the same way,
						// and rows without a matching entry stay unchanged.
						for (ChatMessage item : chatAdapter.items) {
							ChatMessage detail = detailInfos.get(item.position);

							if (detail != null) {
								item.localPath = detail.localPath;
								item.content = detail.content;
								DebugLog.debug("occasion", "ChatHistoryAct"
										+ " Detail : userId=" + item.position
										+ " : mUserName=" + item.content
										+ " : icon = " + item.localPath);
							}
						}

						uiHandler
								.sendEmptyMessage(1130);
						remoteInfos.clear();
					}
				} else {
					if (!TextUtils.isEmpty(result.getMessage())) {
						MessageHelper.postMessage(uiHandler,
								1010, result.getMessage());
					}
				}
			}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.e("occasion", "ChatHistoryAct : onNetFetched : " + arg);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act_chat_history);

		rootView = findViewById(R.id.act_chat_history_root);
		progressBar = (ProgressBar) findViewById(R.id.act_chat_history_progress);

		findViewById(R.id.act_chat_history_title)
				.setOnClickListener(new ChatHistoryRefreshClickListener(this));
		findViewById(R.id.act_chat_history_back)
				.setOnClickListener(new ChatHistoryFinishClickListener(this));

		listView = (ListViewEx) findViewById(R.id.act_chat_history_list);
		chatAdapter = new ChatHistoryAdapter(this);

		listView.setAdapter(chatAdapter);

		// The adapter's touchListener is installed on the list, so the adapter sees raw touches on
		// the rows.
		listView.setOnTouchListener(chatAdapter.touchListener);

		listView.setOnItemClickListener(new ChatHistoryItemClickListener(this));

		// The icon is loaded and all three receivers are registered before the first history load
		// starts.
		this.refreshUserIcon((RoundImageView) null, rootView);

		this.registerChatMsgReceiver();
		this.registerReadReceiver();
		this.registerIconReceiver();

		this.loadHistory();
	}

}
