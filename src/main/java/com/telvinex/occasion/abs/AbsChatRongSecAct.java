/*
 * Base chat screen built on the Rong IM secure activity. onCreate takes the chat target from
 * ChatManager and finishes at once if there is none. Otherwise it registers chatReceiver, marks
 * the conversation read and broadcasts CHAT_READ_DONE. For any target other than user id 1, it
 * also requests the chat list and queries Rong's blacklist status. Replies from NetManager come
 * back through onResult and are matched by an integer tag. Results and broadcasts become numbered
 * messages on messageHandler, which handles the shared codes and passes every other code to the
 * subclass's dispatchMessage.
 */
package com.telvinex.occasion.abs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.dlg.ChatCommentDlg;
import com.telvinex.occasion.dlg.ChatEndNoteDlg;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.PrefUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongSecActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity itself is passed as the ResultCallback for its requests, so onResult must recognise
 * every tag that any of those requests uses.
 */
public abstract class AbsChatRongSecAct extends RongSecActivity implements ResultCallback
{
	// 拉黑操作语句码
	private final int blacklistAddCode = 1;
	private final int blacklistRemoveCode = 2;
	/**
	 * Request tags matched in onResult's switch; they must stay distinct because the switch picks
	 * a branch by value alone.
	 */
	private final int chatFetchCode = 3;
	public ApplicationEx app = null;
	/**
	 * True from onCreate until onDestroy. It is set to true even when onCreate finishes early for
	 * a missing chat user.
	 */
	protected boolean alive = false;
	public UserInfo chatUser = null;
	// 聊天剩余时间
	protected long remainSeconds = 0;
	/**
	 * Reset to the current time whenever remainSeconds is refreshed from a chat-list reply, so the
	 * two always describe the same moment.
	 */
	protected long startTime = System.currentTimeMillis();
	/**
	 * Keyed by user id. It is filled by JsonParser and cleared before each parse, so stale entries
	 * never survive a refresh.
	 */
	private HashMap<Integer, ChatMessage> chatItems = new HashMap<Integer, ChatMessage>();
	protected TextView remainTimeView = null;
	protected View moreButton;	// 菜单
	protected PopupWindow secondaryPopup = null;
	protected PopupWindow morePopup = null;
	/**
	 * Package-private so ChatMessageHandler can swap their visibility for codes 1290 and 1300.
	 * They stay null until showMorePopup has run.
	 */
	View friendItem;	// 互相关注
	View forbidItem;	// 屏蔽用户
	private View complaintItem;	// 投诉
	private View buyItem;	// 立即下单按钮
	protected ChatEndNoteDlg endNoteDlg = null;
	protected ChatCommentDlg commentDlg = null;

	/**
	 * 获取聊天用户资料
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		alive = true;
		app = (ApplicationEx) getApplication();

		ChatManager chatManager = ChatManager.getInstance(this);
		chatUser = chatManager.getChatTarget();
		// Returning before registerReceiver matters: onDestroy uses the same null check to skip
		// unregistering a receiver that was never registered.
		if (chatUser == null)
		{
			AppUtil.showToastCenter(this, "聊天用户信息为空", Toast.LENGTH_LONG);
			finish();
			return;
		}
		// A single filter carries both actions; chatReceiver tells them apart by action name.
		IntentFilter chatFilter = new IntentFilter("CHAT_MSG_REACHED");
		chatFilter.addAction("CHAT_MSG_ORDERING");
		registerReceiver(chatReceiver, chatFilter);

		moreButton = (View) this.findViewById(R.id.rc_more);
		remainTimeView = (TextView) this.findViewById(R.id.rc_remain);
		
		endNoteDlg = ChatEndNoteDlg.newInstance(this);
		// The comment dialog is created only after the null check, because it needs
		// chatUser.userId.
		commentDlg = ChatCommentDlg.newInstance(this, chatUser.userId);
		
		if (chatUser.userId != 1)
		{
			this.loadChatList();
			moreButton.setOnClickListener(new MoreClickListener(this));
			// Passing false builds the popup and binds its items without showing it, so the item
			// views exist before any later message toggles them.
			showMorePopup(moreButton, false);
			checkBlacklist(Integer.toString(chatUser.userId));
		}
		else
		{
			moreButton.setVisibility(View.INVISIBLE);
		}

		// 标记为已读
		DBManager db = DBManager.getInstance(this);
		// Marks the messages between the chat user and the session user as read. The broadcast
		// that follows lets other screens refresh their unread state.
		db.setMsgAlreadyReadMark(chatUser.userId, app.userSession.userId);
		sendBroadcast(new Intent("CHAT_READ_DONE"));
	}

	@Override
	protected void onDestroy()
	{
		alive = false;
		if (chatUser != null)
		{
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// which is why this runs only when chatUser was set.
			unregisterReceiver(chatReceiver);
			ChatManager.getInstance(this).clearChatTarget(chatUser.userId);
		}
		super.onDestroy();
	}

	/**
	 * The content view is inflated once and reused on later calls. The item listeners are replaced
	 * with new instances on every call.
	 */
	final void showMorePopup(View moreButton, boolean isShow)
	{
		try
		{
			View parent = (View) moreButton.getParent();
			View view = null;
			if (morePopup == null)
			{
				view = LayoutInflater.from(this).inflate(R.layout.pop_chat_more, null);
				// The final true makes the popup focusable, so it takes touch and key focus while
				// shown.
				morePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			}
			else
			{
				view = morePopup.getContentView();
			}
			morePopup.setOutsideTouchable(true);
			// A background drawable is what lets the outside-touch setting dismiss the popup.
			morePopup.setBackgroundDrawable(new BitmapDrawable());
			parent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			morePopup.setAnimationStyle(R.style.pop_wnd_anim_down);
			
			friendItem = (View) view.findViewById(R.id.pop_chat_more_friend);
			friendItem.setOnClickListener(new FriendClickListener(this));
			forbidItem = (View) view.findViewById(R.id.pop_chat_more_forbid);
			forbidItem.setOnClickListener(new ForbidClickListener(this));
			// 投诉
			complaintItem = (View) view.findViewById(R.id.pop_chat_more_complaint);
			complaintItem.setOnClickListener(new ComplaintClickListener(this));
			// 立即下单
			buyItem = (View) view.findViewById(R.id.pop_chat_more_buy);
			buyItem.setOnClickListener(new BuyClickListener(this));

			// The popup is shown only on a menu click, anchored under the button's parent.
			if (isShow)
			{
				morePopup.showAsDropDown(parent, 0, 0);
				morePopup.update();
			}
		}
		catch (Exception e)
		{
			Log.e("occasion", "AbsChatRongSecAct : clickButtonMore : " + e.getMessage());
		}
	}

	/**
	 * 监测当前对方是否被加入黑名单
	 * 
	 * @param userId
	 */
	private void checkBlacklist(String userId)
	{
		// The status arrives asynchronously in BlacklistStatusCallback, not in onResult.
		RongIM.getInstance().getBlacklistStatus(userId, new BlacklistStatusCallback(this));
	}

	/**
	 * 获取当前聊天状态
	 */
	final void loadChatList()
	{
		// Sends the session's base visit fields plus opType getChatList, with a one-element
		// toUserId list. The reply reaches onResult under chatFetchCode.
		ArrayList<BaseMessage> msgList = new ArrayList<BaseMessage>();
		NetManager netManager = NetManager.getInstance(this, app);
		app.userSession.addVisitBaseInfo(this, msgList);
		msgList.add(new StringMessage("opType", "getChatList"));

		ArrayList<Integer> userIdList = new ArrayList<Integer>();
		userIdList.add(chatUser.userId);
		netManager.postRequestWithIds(ServerConfig.serverUrl, msgList, "toUserId", userIdList, this,
				chatFetchCode);
	}

	@Override
	public final void onResult(
			boolean isSuccess,
			NetResult result,
			String page,
			Object tag)
	{
		// A null tag is ignored. A tag that is not an Integer throws ClassCastException here,
		// which the catch below only logs.
		if (tag != null)
		{
			try
			{
				int myTag = (Integer) tag;

				switch (myTag)
				{
					case blacklistAddCode:
					{
						// The server must accept the change first; only then is the user added to
						// Rong's local blacklist.
						if (isSuccess)
							RongIM.getInstance().addToBlacklist(Integer.toString(chatUser.userId), new AddBlacklistCallback(this));
						else
						{
							// Server failures that carry a message are shown as a long toast
							// through code 1010.
							if (!TextUtils.isEmpty(result.getMessage()))
								MessageHelper.postMessage(messageHandler, 1010,
									result.getMessage());
						}
						break;
					}

					case blacklistRemoveCode:
					{
						if (isSuccess)
							RongIM.getInstance().removeFromBlacklist(Integer.toString(chatUser.userId), new RemoveBlacklistCallback(this));
						else
						{
							if (!TextUtils.isEmpty(result.getMessage()))
								MessageHelper.postMessage(messageHandler, 1010,
									result.getMessage());
						}
						break;
					}

					case chatFetchCode:
					{
						// 获取聊天列表
						if (isSuccess)
						{
							chatItems.clear();
							JsonParser.parseChatUserRemainTime(page, chatItems);
							if (chatItems.size() > 0)
							{
								ChatMessage chatItem = chatItems.get(chatUser.userId);
								// Only the current chat user's entry with a non-negative duration
								// is used. For example, duration 120 sets remainSeconds to 120,
								// resets startTime and sends 1160. ChatMessageHandler does not
								// handle 1160, so it ends up in dispatchMessage.
								if (chatItem != null && chatItem.duration >= 0)
								{
									// chatUser.flag takes the entry's height value;
									// markCommentDlgShown later uses flag in its preference key.
									chatUser.flag = chatItem.height;
									remainSeconds = chatItem.duration;
									startTime = System.currentTimeMillis();

									DebugLog.debug("occasion", "CATCH_TYPE_REMAIN : remainSecond=" + remainSeconds + " : chatId=" + chatItem.height);
									messageHandler.sendEmptyMessage(1160);
								}
							}
						}
						else
						{
							if (!TextUtils.isEmpty(result.getMessage()))
								Log.e("occasion", "ChatSingleAct : onNetFetched : " + result.getMessage());
						}
						break;
					}
				}

				DebugLog.debug("occasion", "ChatSingleAct : onNetFetched : " + myTag);
			}
			catch (Exception e)
			{
				Log.e("occasion", "DataCheckAct : onNetFetched : " + e.getMessage());
			}
		}
	}

	public final void markCommentDlgShown()
	{
		// For example, session user 5, chat user 42 and flag 7 give "add_chat_comment_dlg_5_42_7".
		// A new flag value therefore gets a fresh key.
		String key = "add_chat_comment_dlg_" + app.userSession.userId + "_" + chatUser.userId + "_" + chatUser.flag;
		PrefUtil.putPref(this, key, "true");
	}

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the activity, which is the main thread.
	 */
	public final Handler messageHandler = new ChatMessageHandler(this);

	// 新消息 (1400) 和下单通知 (1430) 交给 messageHandler
	private final BroadcastReceiver chatReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			MessageHelper.postMessage(messageHandler, "CHAT_MSG_ORDERING".equals(intent.getAction()) ? 1430 : 1400, intent);
		}
	};

	/**
	 * Receives every code ChatMessageHandler does not handle itself, such as 1130 and 1160.
	 */
	protected abstract void dispatchMessage(Message msg);

}
