/*
 * Runs a one-to-one chat screen with a single peer user: it builds the UI, loads recent history
 * from the local database and asks the server how much paid chat time remains (request tag 3). A
 * 2-second tick on uiHandler (what 1160) counts that time down and disables input once it runs out
 * or the peer is blacklisted. Outgoing text, voice and image items are appended to the adapter at
 * once, then handed to postMessage with sendHandler, whose background looper forwards copies of
 * its messages back to uiHandler. Incoming chat Intents (1400), server replies (onResult) and
 * peer-image downloads all end by refreshing the list with 1130.
 */
package com.telvinex.occasion.act;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsChatSingAct;
import com.telvinex.occasion.adapter.ChatSingleAdapter;
import com.telvinex.occasion.dlg.ChatCommentDlg;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.FileUtils;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.TimeUtil;
import com.telvinex.occasion.util.VoiceManager;

import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 私信聊天界面
 */
public class ChatSingleAct extends AbsChatSingAct implements ResultCallback {
	/*********************************************************************************************
	 * 内部成员
	 *********************************************************************************************/
	private ChatCommentDlg commentDlg = null;
	
	/** 和USER的相关聊天的结构 */
	private HashMap<Integer, ChatMessage> chatMessageMap = new HashMap<Integer, ChatMessage>();

	/** 对端聊天对象的用户 */
	public UserInfo chatUser = null;
	
	/** 聊天的状态 */
	int chatState = 1;

	/** 标记时间的基准时间 */
	private long remainStartTime = System.currentTimeMillis();

	/** 服务器告知的剩余时间(秒) */
	long remainSeconds = -1;
	
	/** 开始录制语音的时间 */
	private long recordStartTime = System.currentTimeMillis();

	/** 草稿文本 */
	private String draftText = "";

	/** 录音管理 */
	VoiceManager voiceRecorder = null;
	
	/** 录制的语音文件 */
	String voicePath;

	/**
	 * Width limit, in pixels, for chat thumbnails; onCreate replaces 124 with a third of the
	 * shorter screen side, e.g. 1080x1920 gives 360.
	 */
	private int imageMaxSize = 124;
	
	/**
	 * Set in onCreate to the shorter screen side; onActivityResult uses its own local value of
	 * half that side instead.
	 */
	private int screenShortSide = 124;

	/**
	 * Bound in onCreate; setInputsEnabled toggles only some of these, and voiceButton and
	 * keyboardButton are never disabled there.
	 */
	View toolbar;
	View voiceButton;
	View keyboardButton;
	View smileButton;
	View addButton;
	View sendButton;
	EditText inputEdit;
	View pressVoiceView;
	private View rootView;
	private TextView timeView;
	private ListViewEx listView;
	private ChatSingleAdapter adapter;
	private TextView titleView;
	private TextView recordSecondView;
	/** 录制语音界面的时间秒 */
	private long recordedSeconds = 0;
	
	/** 拍照照片的路径:Uri */
	private String capturedPhotoPath;
	
	/** 发送界面切换 */
	private View forbidView;
	/**
	 * friendView and forbidView are swapped by whats 1290, 1295, 1300 and 1305, so one is VISIBLE
	 * while the other is GONE after each.
	 */
	private View friendView;

	/********************************************************************************************
	 * 消息型
	 *********************************************************************************************/
	/** 系统消息 */
	private final int systemType = 1;
	/** 文本消息 */
	private final int textType = 2;
	/** 图片消息 */
	private final int imageType = 3;

	/********************************************************************************************
	 * 常量
	 *********************************************************************************************/
	private final int maxRecordSeconds = 60;

	/**
	 * 发送消息的后台线程
	 */
	private Handler sendHandler;

	private int pendingCount = 0;

	/*********************************************************************************************
	 * 具体的内容
	 *********************************************************************************************/

	/**
	 * 按下语音录制按钮时
	 */
	boolean recordIdle = true;

	private boolean firstLoad = true;

	private boolean canLoadPrev = true;
	
	/**
	 * 是否需要付费聊天
	 */
	boolean needPay = false;

	/**
	 * 发送文本消息
	 * 
	 * @param sendText
	 * @param type 1-系统消息 2-普通消息
	 */
	void sendTextMessage(String sendText, String type) {
		// A null chatUser or a non-positive id sends nothing; the item is added to the list before
		// posting so it shows at once.
		if (chatUser != null && chatUser.userId > 0) {
			TextMessage textMsg = TextMessage.obtain(sendText);

			ChatMessage chatItem = new ChatMessage();
			int typevalue = 1;
			// Only "1" (any case) makes a SYSTEM item with send type 1; every other string becomes
			// TEXT with type 2, matching systemType and textType.
			if (type.compareToIgnoreCase("1") == 0) {
				chatItem.type = MessageType.SYSTEM;
				typevalue = 1;
			}
			else {
				chatItem.type = MessageType.TEXT;
				typevalue = 2;
			}
			chatItem.selectable = true;
			// position holds the peer's id on outgoing items too, which is the same field 1400
			// checks on incoming ones; localPath carries our own portrait here, while received
			// items get the peer's.
			chatItem.position = chatUser.userId;
			chatItem.localPath = app.userSession.portraitUri;
			chatItem.subject = textMsg.getContent();
			chatItem.startTime = System.currentTimeMillis();
			chatItem.endTime = System.currentTimeMillis();

			adapter.items.add(chatItem);
			uiHandler.sendEmptyMessage(1130);
			
			postMessage(sendHandler, chatItem, textMsg, typevalue);
		}
	}

	/**
	 * 设置输入控件是否可用
	 */
	void setInputsEnabled(boolean enabled) {
		// Called with false at start and when time runs out or the peer is blacklisted, and with
		// true for user 1, after an un-blacklist (1300) and via EnableSendRunnable.
		smileButton.setEnabled(enabled);
		addButton.setEnabled(enabled);
		sendButton.setEnabled(enabled);
		pressVoiceView.setEnabled(enabled);
		inputEdit.setEnabled(enabled);
	}
	
	/**
	 * 发送获取聊天对象的请求
	 */
	private void requestChatList() {
		// Builds the getChatList post from the session's visit info plus an opType entry; the
		// reply comes back to onResult with tag 3. chatUser must be non-null, because its id is
		// read below.
		final ArrayList<BaseMessage> postArrayList = new ArrayList<BaseMessage>();
		NetManager netManager = NetManager.getInstance(this, app);
		
		this.app.userSession.addVisitBaseInfo(this, postArrayList);
		final StringMessage getTypeMsg = new StringMessage("opType", "getChatList");
		postArrayList.add(getTypeMsg);

		final ArrayList<Integer> getIds = new ArrayList<Integer>();
		// Only the current peer is asked for, so the parsed map is expected to hold at most this
		// user's entry.
		getIds.add(chatUser.userId);
		netManager.postRequestWithIds(ServerConfig.serverUrl, postArrayList, "toUserId", getIds, this,
				3);
	}

	/*********************************************************************************************
	 * 继承的函数,本地的消息处理函数
	 *********************************************************************************************/
	@Override
	protected final void handleMessage(Message msg) {
		// Runs on the UI thread and dispatches on msg.what; several cases schedule further whats
		// here, so timers and refreshes all pass through this switch.
		switch (msg.what) {

		// 开始录音
		case 1062: {
			// Resets the recording clock and starts the 1060 tick, which first shows the full 60s
			// and then counts down.
			recordStartTime = System.currentTimeMillis();
			recordedSeconds = 0;
			recordSecondView.setText(maxRecordSeconds+"s");
			uiHandler.sendEmptyMessage(1060);
			recordSecondView.setVisibility(View.VISIBLE);
			break;
		}

		// 结束录音并发送
		case 1064: {
			// 停止显示倒计时
			uiHandler.removeMessages(1060);

			// Clearing the pending 1060 ticks first stops the countdown from overwriting the
			// hidden label after recording ends.
			recordSecondView.setText("");
			recordSecondView.setVisibility(View.GONE);

			do {
				// 如果是1秒以内的录制直接抛弃
				if (recordedSeconds <= 1 || TextUtils.isEmpty(voicePath)) {
					// A recording of 1 second or less is dropped, e.g. a quick tap that the tick
					// measured as 1 s. voicePath is filled only when the 1060 tick stops the
					// recorder, so an empty path also means nothing to send.
					voicePath = "";
					break;
				}
				// 没有聊天对象
				if (chatUser == null || chatUser.userId <= 0) {
					break;
				}

				// 生成一个录音消息
				File voiceFile = new File(voicePath);
				// 空文件不发送
				if (!voiceFile.exists() || voiceFile.length() <= 0) {
					// A missing or zero-length file is not sent, which covers a recorder that
					// produced no audio.
					break;
				}

				// 发送录音消息
				VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.fromFile(voiceFile), (int) recordedSeconds);

				// The recorded seconds go both into the VoiceMessage and into the list; remark
				// keeps the local file path for playback.
				ChatMessage chatItem = new ChatMessage();
				chatItem.type = MessageType.VOICE;
				chatItem.selectable = true;
				chatItem.position = chatUser.userId;
				chatItem.localPath = app.userSession.portraitUri;
				chatItem.remark = voicePath;
				chatItem.startTime = System.currentTimeMillis();
				chatItem.endTime = System.currentTimeMillis();
				
				adapter.items.add(chatItem);
				uiHandler.sendEmptyMessage(1130);
				// Send type 4 marks voice, beside 1/2 for text and 3 for images.
				postMessage(sendHandler, chatItem, voiceMessage, 4);
			} while (false);
			break;
		}

		// 录音倒计时
		case 1060: {
			uiHandler.removeMessages(1060);

			// Elapsed whole seconds since recording began; e.g. 12 s shows "48s", and anything
			// past 60 is clamped to "0s".
			recordedSeconds = TimeUtil.secondsBetween(recordStartTime, System.currentTimeMillis());
			if (maxRecordSeconds >= recordedSeconds) {
				recordSecondView.setText(String.valueOf(maxRecordSeconds - recordedSeconds) + "s");
			} else {
				recordSecondView.setText("0s");
			}
			// 未到时间限制且仍在录音时继续计时
			if (recordedSeconds < maxRecordSeconds && !recordIdle) {
				// Re-posts itself every 500 ms only while under 60 s and recordIdle is false;
				// otherwise the recorder is stopped and its file path kept for 1064.
				uiHandler.sendEmptyMessageDelayed(1060, 500);
			} else {
				voicePath = voiceRecorder.stopVoiceRecord();
			}
			break;
		}

		// 刷新列表并滚动到底部
		case 1130:
			adapter.notifyDataSetChanged();
			listView.setSelection(adapter.getCount() - 1);
			break;

		// 刷新列表并回到顶部
		case 1140:
			adapter.notifyDataSetChanged();
			listView.scrollTo(0, 0);
			break;

		// 剩余聊天时间的计时
		case 1160: {
			try {
				uiHandler.removeMessages(1160);
				// 系统消息没有时间显示
				if (chatUser.userId == 1) {
					// User id 1 gets no countdown, although the finally block below still
					// reschedules the tick.
					break;
				}
				// Remaining = remainSeconds minus whole seconds since remainStartTime; e.g. 300 s
				// granted and 20 s passed shows 280. The initial -1 always displays as 0.
				long timeSaved = TimeUtil.secondsBetween(remainStartTime, System.currentTimeMillis());
				long remainTime = remainSeconds - timeSaved;
				if( remainTime >= 0 ) {
					timeView.setText(TimeUtil.formatDuration(remainTime));
				} else {
					timeView.setText(TimeUtil.formatDuration((long) 0));
				}
				
				// A blacklisted peer keeps input disabled on every tick, whatever time remains.
				if( app.blackList.containsKey(chatUser.userId)) {
					setInputsEnabled(false);
				} else {
					if( !timerStarted ) {
						// Until the first successful getChatList reply sets timerStarted, the
						// placeholder remainSeconds of -1 must not end the chat.
						break;
					}
					// chatEndProcessing makes the end handling run once per granted period; a
					// refresh through 1270 or 1430 clears it in onResult so a later expiry is
					// handled again.
					if (remainTime <= 0 && !chatEndProcessing) {
						setInputsEnabled(false);
						chatEndProcessing = true;

						DebugLog.debug("occasion", "messageTimeTicket : remain=" + remainTime + " : mNeedPayMark=" + needPay + " : money=" + app.userSession.money);
						
						// The preference key combines our id, the peer's id and the chat id stored
						// in chatUser.flag, e.g. "addcmtdlg_7_42_3".
						final String addClubDlgTime = app.userSession.userId+"_"+chatUser.userId+"_"+chatUser.flag;
						final String strAddClubDlgTime = "addcmtdlg_" + addClubDlgTime;
						String popStr = AppUtil.getString(this, strAddClubDlgTime, "false");
						boolean addCommentDlgHadPopup = (popStr.compareToIgnoreCase("true") == 0);
						// After negation the flag is true when the stored value is not "true", so
						// the end note and comment dialog are shown only for a chat id not yet
						// marked.
						addCommentDlgHadPopup = !addCommentDlgHadPopup;
						if( addCommentDlgHadPopup && commentDlg != null && !commentDlg.isVisible()) {
							String systemText = getString(R.string.text_chat_end_note);
							sendTextMessage(systemText, "1");
							// 显示评论对话框
							commentDlg.show(getSupportFragmentManager(), "ChatComment");
						}
						// The low-balance toast depends only on the needpay extra and a balance
						// under 5; it shows even when the comment dialog was skipped.
						if(needPay && app.userSession.money < 5) {
							AppUtil.showToastCenter(this, "氧气币不足,请充值", Toast.LENGTH_LONG);
						}
					}
				}
			} catch (Exception e) {
				Log.e("occasion", "ChatSingleAct : messageTimeTicket : " + e.getMessage());
			} finally {
				// The finally block reschedules even after a break or an exception, so the
				// 2-second tick lives as long as active stays true.
				if (active) {
					uiHandler.sendEmptyMessageDelayed(1160, 2000);
				}
			}
			break;
		}

		// 清空输入框
		case 1330:
			inputEdit.getEditableText().clear();
			break;

		// 退出ChatSingleAct
		case 1280:
			finish();
			break;

		// 重新获取剩余时间
		case 1270:
			// isRefreshing makes the next tag-3 reply reset chatEndProcessing, so the restarted
			// countdown can end the chat again.
			isRefreshing = true;
			requestChatList();
			break;
			
		case 1290: {
			// Follows a successful tag-1 request: inputs are locked and a system line is added to
			// the list through sendTextMessage.
			friendView.setVisibility(View.VISIBLE);
			forbidView.setVisibility(View.GONE);
			setInputsEnabled(false);
			
			// 显示拉黑的系统统一
			String systemText = getString(R.string.text_defriend_note);
			sendTextMessage(systemText, "1");
			break;
		}
		case 1295: {
			friendView.setVisibility(View.GONE);
			forbidView.setVisibility(View.VISIBLE);
			break;
		}
		// Follows a successful tag-2 request: the opposite of 1290, re-enabling input and adding a
		// system line.
		case 1300: {
			friendView.setVisibility(View.GONE);
			forbidView.setVisibility(View.VISIBLE);
			setInputsEnabled(true);
			
			// 显示系统通知
			String systemText = getString(R.string.text_dofriend_note);
			sendTextMessage(systemText, "1");	
			break;
		}
		case 1305: {
			friendView.setVisibility(View.VISIBLE);
			forbidView.setVisibility(View.GONE);
			break;
		}
			
		/** 接收到聊天消息 */
		case 1400: {
			do {
				// msg.obj must be an Intent carrying a ChatMessage under "itemchat"; a cast
				// failure is caught and only logged.
				if (msg.obj == null) {
					break;
				}
				try {
					Intent intent = (Intent) msg.obj;
					ChatMessage item = (ChatMessage) intent.getSerializableExtra("itemchat");
					if (item == null) {
						break;
					}
					final DBManager dbManager = DBManager.getInstance(this);
					// Messages from any other peer are not added to this list.
					if (item.position != chatUser.userId) {
						// 不是本次聊天的消息 忽略
						DebugLog.debug("occasion", "ChatSingleAct : Receiver (ignore) : from " + item.position);
						break;
					}
					// Only the open chat's messages are marked read; others keep their unread count.
					dbManager.setMsgAlreadyReadMark(item.position, app.userSession.userId);

					item.localPath = chatUser.portraitUri;
					switch (item.type) {
					case IMAGE:
						// An image with a local path gets its thumbnail at once; one with only a
						// URL in note is fetched by requestPeerImage, and onResult fills it in
						// later.
						item.thumbnail = BitmapMethod.getBitmapLimitWidthFromPath(item.remark, imageMaxSize);
						requestPeerImage(item);
						break;
					default:
						break;
					}
					// After appending, the list scrolls to the bottom and a CHAT_READ_DONE
					// broadcast is sent.
					adapter.items.add(item);
					uiHandler.sendEmptyMessage(1130);
					sendBroadcast(new Intent("CHAT_READ_DONE"));
				} catch (Exception e) {
					Log.e("occasion", "ChatSingleAct : chatMessageReached : " + e.getMessage());
				}
			} while (false);

			break;
		}

		/** 用户下单成功消息 */
		case 1430: {
			do {
				if (msg.obj == null) {
					break;
				}
				String orderPrice = "";
				String oxgenAmount = "";
				try {
					Intent intent = (Intent) msg.obj;
					String retText = intent.getStringExtra("text");
					// The text is split on "-", e.g. "30-6" gives price 30 and 6 coins; with fewer
					// than two parts no toast is shown but the refresh still runs.
					String[] parts = retText.split("-");
					if( parts.length > 1 ) {
						orderPrice = parts[0];
						oxgenAmount = parts[1];
						AppUtil.showToastCenter(this, chatUser.userName + "花费" + oxgenAmount + "个氧气币下单成功", Toast.LENGTH_LONG);
					}
					DebugLog.debug("occasion", "ChatSingleAct : chatMessageOrdering : " + retText + " : " + orderPrice  + "->" + oxgenAmount);

					// An order changes the paid time, so remaining time is fetched again with
					// isRefreshing set.
					ChatSingleAct.this.isRefreshing = true;
					requestChatList();
				} catch (Exception e) {
					Log.e("occasion", "ChatSingleAct : chatMessageOrdering : " + e.getMessage());
				}
			} while (false);

			break;
		}

		// 刷新用户头像
		case 1460:
			refreshUserIcon((RoundImageView) null, rootView);
			break;

		default:
			break;
		}
	}

	/**
	 * 对端的图片只有网络地址(note): 下载后由 onResult 设置 remark 并刷新
	 */
	public final void requestPeerImage(ChatMessage item) {
		// Downloads only a peer's image that has a URL in note and no local remark yet, so calling
		// it for each loaded history item is harmless for the rest. The item itself is the request
		// tag, and a nanoTime file name keeps parallel downloads apart.
		if (item.type == MessageType.IMAGE && item.position == chatUser.userId && TextUtils.isEmpty(item.remark) && !TextUtils.isEmpty(item.note)) {
			NetManager.getInstance(this, app).requestUri(item.note, FileUtils.getNewFileForTemp(this,
					app.getUserKey(), "tmp_chat_" + System.nanoTime() + ".jpg").getAbsolutePath(), this, item);
		}
	}

	/**
	 * 网络请求的结果回调
	 */
	@Override
	public final void onResult(boolean requestSuccessMark, NetResult netResult, String result, Object transferMsg) {
		// transferMsg is the request tag passed to the net call (3 for getChatList, the ChatMessage for
		// a peer's image). A null tag is ignored, and any other tag throws inside the try and is only logged.
		if (transferMsg == null) {
			return;
		}

		try {
			// 对端图片下载完成
			if (transferMsg instanceof ChatMessage) {
				// A failed download leaves the item without a thumbnail and returns without
				// refreshing.
				if (requestSuccessMark) {
					ChatMessage item = (ChatMessage) transferMsg;
					// The saved path comes from data.pathval in the reply JSON; setting remark
					// also stops a later requestPeerImage from fetching it again.
					String path = new JSONObject(result).getJSONObject("data").getString("pathval");
					item.thumbnail = BitmapMethod.getBitmapLimitWidthFromPath(path, imageMaxSize);
					item.remark = path;
					uiHandler.sendEmptyMessage(1130);
				}
				return;
			}
			// Any tag that is neither a ChatMessage nor an Integer fails this cast and lands in
			// the catch below.
			Integer msgId = (Integer) transferMsg;

			switch (msgId) {

			case 1: {
				if( requestSuccessMark ) {
					uiHandler.sendEmptyMessage(1290);
				} else {
					// A failed friend request with a non-empty server message passes that text to
					// uiHandler as what 1010.
					if( !TextUtils.isEmpty(netResult.getMessage())) {
						MessageHelper.postMessage(uiHandler, 1010, netResult.getMessage());
					}
				}
				break;
			}
			
			case 2: {
				if( requestSuccessMark ) {
					uiHandler.sendEmptyMessage(1300);
				} else {
					if( !TextUtils.isEmpty(netResult.getMessage())) {
						MessageHelper.postMessage(uiHandler, 1010, netResult.getMessage());
					}
				}
				break;
			}

			// 获取计费的剩余时间
			case 3: {
				if( requestSuccessMark ) {
					// The map is cleared before parsing and again after use, so no stale entry
					// from an earlier reply can be read.
					chatMessageMap.clear();
					JsonParser.parseChatUserRemainTime(result, chatMessageMap);
					if (chatMessageMap.size() > 0) {
						// An entry with a negative duration is ignored, so the timer keeps its
						// previous state.
						final ChatMessage item = chatMessageMap.get(chatUser.userId);
						if (item != null && item.duration >= 0) {
							// 更新当前的ChatId
							int tempChatId = item.height;
							// The entry's height field carries the current chat id, stored in
							// chatUser.flag and later used in the comment-dialog preference key.
							chatUser.flag = item.height;
							
							remainSeconds = item.duration;
							remainStartTime = System.currentTimeMillis();
							timerStarted = true;
							// Only a refresh re-arms end handling; the first reply leaves
							// chatEndProcessing as it was.
							if(isRefreshing) {
								chatEndProcessing = false;
							}
							
							// Input is re-enabled only when some time remains; a duration of 0
							// starts the timer but leaves input locked.
							if( remainSeconds > 0) {
								uiHandler.post(new EnableSendRunnable(this));
							}
							DebugLog.debug("occasion", "CATCH_TYPE_REMAIN : remainSecond=" + remainSeconds + " : chatId=" + tempChatId + " : mChatEndProcessing=" + chatEndProcessing);
						}
						chatMessageMap.clear();
					}
				} else {
					if( !TextUtils.isEmpty(netResult.getMessage())) {
						Log.e("occasion", "ChatSingleAct : onNetFetched : " + netResult.getMessage());
					}
				}
				break;
			}
				
			default:
				break;
			}

			DebugLog.debug("occasion", "ChatSingleAct : onNetFetched : " + msgId);
		} catch (Exception e) {
			Log.e("occasion", "DataCheckAct : onNetFetched : " + e.getMessage());
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// compressPickedImage comes from the base class; an empty result means no usable picture
		// and nothing is sent.
		capturedPhotoPath = compressPickedImage(requestCode, resultCode, data);
		if (!TextUtils.isEmpty(capturedPhotoPath)) {

			String src = capturedPhotoPath;
			// The picked image is re-saved into a fresh temp file scaled to half the shorter
			// screen side, e.g. 540 px on a 1080-wide screen.
			capturedPhotoPath = FileUtils.getNewFileForTemp(this, app.getUserKey(),
					"tmp_chat_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();

			// 图片进行尺寸缩小处理
			final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			final Display display = wm.getDefaultDisplay();
			int screenShortSide = Math.min(display.getWidth(), display.getHeight())/2;
			
			String desc = capturedPhotoPath;
			BitmapMethod.saveBitmap(BitmapMethod.getBitmapLimitWidthFromPath(src, screenShortSide), desc);
			String sendFileName = capturedPhotoPath;

			// 生成发的照片的消息
			if (chatUser != null && chatUser.userId > 0) {
				File photoFile = new File(sendFileName);
				// 空文件不发送
				if (!photoFile.exists() || photoFile.length() <= 0) {
					return;
				}

				final Uri orginUri = Uri.fromFile(photoFile);
				// The thumbnail URI is the same file URI with the query parameter thum=true added.
				final Uri thump = orginUri.buildUpon().appendQueryParameter("thum", "true").build();
				ImageMessage photoMessage = ImageMessage.obtain(thump, orginUri);
				// 消息本地存储的格式
				ChatMessage chatItem = new ChatMessage();
				chatItem.type = MessageType.IMAGE;
				chatItem.selectable = true;
				chatItem.position = chatUser.userId;
				chatItem.localPath = app.userSession.portraitUri;
				chatItem.remark = sendFileName;
				chatItem.startTime = System.currentTimeMillis();
				chatItem.endTime = System.currentTimeMillis();
				chatItem.thumbnail = BitmapMethod.getBitmapLimitWidthFromPath(chatItem.remark, imageMaxSize);

				adapter.items.add(chatItem);
				uiHandler.sendEmptyMessage(1130);
				// Send type 3 marks an image; as with text and voice, the item is listed before
				// posting.
				postMessage(sendHandler, chatItem, photoMessage, 3);
			}
		}
	}
	
	
	/**
	 * 是否已获得剩余时间
	 */
	boolean timerStarted = false;

	/**
	 * 聊天结束的处理是否已进行
	 */
	private boolean chatEndProcessing = false;

	/**
	 * 是否重新获取了剩余时间
	 */
	private boolean isRefreshing = false;
	
	/**
	 * 创建界面
	 * 
	 * @param bundle
	 */
	@Override
	public void onCreate(Bundle bundle) {
		// requestWindowFeature must run before setContentView, which is why it precedes the layout
		// call below.
		super.onCreate(bundle);
		
		// 请求特色,不显示标题栏(需要在setContentView之前调用)
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_chat_single);

		// 设置保持屏幕长亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The background looper receives send results and hands each one to uiHandler as a copied
		// Message, so UI work stays on the main thread.
		HandlerThread thread = new HandlerThread("SendMessage");
		thread.start();
		sendHandler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 发送的结果(1130, 1330, 1020)交给界面处理
				uiHandler.sendMessage(Message.obtain(msg));
			}
		};
		voiceRecorder = new VoiceManager(this, uiHandler);

		final Intent intent = getIntent();
		// Without a UserInfo extra the screen closes at once; sendHandler is already created, so
		// onDestroy can still quit its looper.
		chatUser = (UserInfo) intent.getSerializableExtra("itemuser");
		needPay = intent.getBooleanExtra("needpay", false);

		if (chatUser == null) {
			AppUtil.showToastCenter(this, "无法获得用户信息", Toast.LENGTH_LONG);
			finish();
		} else {
			timerStarted = false;
			requestChatList();
			
			final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			final Display display = wm.getDefaultDisplay();
			screenShortSide = Math.min(display.getWidth(), display.getHeight());
			// A third of the shorter side limits thumbnail width, e.g. 720 x 1280 gives 240.
			imageMaxSize = screenShortSide / 3;

			final View root = findViewById(R.id.act_chat_single_root);
			rootView = root;
			titleView = (TextView) findViewById(R.id.act_chat_single_title);
			toolbar = findViewById(R.id.act_chat_single_toolbar);
			listView = (ListViewEx) findViewById(R.id.act_chat_single_list);
			timeView = (TextView) findViewById(R.id.act_chat_single_time);

			voiceButton = findViewById(R.id.act_chat_single_btn_voice);
			keyboardButton = findViewById(R.id.act_chat_single_btn_keyboard);
			smileButton = findViewById(R.id.act_chat_single_btn_smile);
			addButton = findViewById(R.id.act_chat_single_btn_add);
			sendButton = findViewById(R.id.act_chat_single_btn_send);

			pressVoiceView = findViewById(R.id.act_chat_single_press_voice);
			inputEdit = (EditText) findViewById(R.id.act_chat_single_edit);

			adapter = new ChatSingleAdapter(this, chatUser);
			listView.setAdapter(adapter);
			listView.setOnTouchListener(new HideKeyboardTouchListener(this));

			recordSecondView = (TextView) findViewById(R.id.act_chat_single_record_second);

			findViewById(R.id.act_chat_single_back).setOnClickListener(new CloseClickListener(this));
			
			final View more = findViewById(R.id.act_chat_single_more);
			more.setOnClickListener(new ToggleMenuClickListener(this));
			
			friendView = findViewById(R.id.act_chat_single_friend);
			friendView.setOnClickListener(new AddFriendClickListener(this));
			
			forbidView = findViewById(R.id.act_chat_single_forbit);
			forbidView.setOnClickListener(new RemoveFriendClickListener(this));
			
			final View complaint = findViewById(R.id.act_chat_single_complaint);
			complaint.setOnClickListener(new ReportClickListener(this));

			final View buy = findViewById(R.id.act_chat_single_buy);
			buy.setOnClickListener(new HideMenuClickListener(this));

			voiceButton.setOnClickListener(new ShowInputClickListener(this));
			keyboardButton.setOnClickListener(new KeyboardButtonClickListener(this));
			inputEdit.addTextChangedListener(new InputTextWatcher(this));
			addButton.setOnClickListener(new AddButtonClickListener(this));
			pressVoiceView.setOnTouchListener(new PressVoiceTouchListener(this));
			sendButton.setOnClickListener(new SendTextClickListener(this));

			titleView.setText(chatUser.userName);
			// Simulates a tap so the keyboard button's listener sets the starting input mode.
			keyboardButton.performClick();
			refreshUserIcon((RoundImageView) null, root);

			// Opening the chat marks this peer's stored messages as read and then announces it
			// with a CHAT_MSG_REACHED broadcast.
			DBManager.getInstance(this).setMsgAlreadyReadMark(chatUser.userId, app.userSession.userId);
			sendBroadcast(new Intent("CHAT_MSG_REACHED"));

			registerIconReceiver();
			registerChatMsgReceiver();
			generalFilter = new IntentFilter("CHAT_MSG_ORDERING");
			registerReceiver(messageReceiver, generalFilter);
			//置为不可用
			setInputsEnabled(false);
			
			// Input stays disabled until the time reply arrives, except for user 1, which is
			// always enabled and shows no timer.
			if(chatUser.userId == 1) {
				more.setVisibility(View.INVISIBLE);
				setInputsEnabled(true);
				timeView.setVisibility(View.GONE);
			} else {
				timeView.setVisibility(View.VISIBLE);
			}
			

			// 开始结时进程
			uiHandler.sendEmptyMessage(1160);
			// The tick is only queued above, so resetting the base time here still happens before
			// its first run.
			remainStartTime = System.currentTimeMillis();
			
			// 添加时间Label
			ChatMessage labelItem = new ChatMessage();
			labelItem.type = MessageType.LABEL;
			labelItem.title = TimeUtil.formatDateTime(System.currentTimeMillis());
			adapter.items.add(labelItem);
			
			
			final DBManager dbManager = DBManager.getInstance(this);
			long currentTime = System.currentTimeMillis();
			// Up to 6 messages older than now are read into the list after the date label; each
			// peer image among them is fetched.
			int readMsgCount = dbManager.getChatMsgForBeforeTime(adapter.items, app.userSession, chatUser, currentTime, 6);
			for (ChatMessage item : adapter.items) {
				requestPeerImage(item);
			}
			// A full page of 6 suggests there may be more, so a PREV marker item is put at the top
			// of the list.
			if(readMsgCount >= 6) {
				ChatMessage preItem = new ChatMessage();
				preItem.type = MessageType.PREV;
				adapter.items.add(0, preItem);
			}
			
			// Only environment 3 starts the demo thread, at one step below normal priority.
			if (ServerConfig.environment == 3) {
				Thread sequenceTask = new DemoSequenceThread(this);
				sequenceTask.setPriority(Thread.NORM_PRIORITY - 1);
				sequenceTask.start();
			}
		}
	}

	@Override
	public void onDestroy() {
		sendBroadcast(new Intent("CHAT_READ_DONE"));
		// quitSafely delivers send results already due before stopping the background thread and
		// drops delayed ones.
		sendHandler.getLooper().quitSafely();
		super.onDestroy();
	}

	/**
	 * 设置剩余时间(秒),从现在开始计时
	 */
	void setCountdown(long seconds) {
		// Restarts the countdown from now; e.g. setCountdown(120) shows 110 on a tick 10 s later.
		remainSeconds = seconds;
		remainStartTime = System.currentTimeMillis();
	}
}
