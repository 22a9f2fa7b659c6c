/*
 * Runs the app's main screen: a three-page pager (search, orders, matched users), a top bar with
 * unread badge and filter panel, and the network work behind them. Requests for matching, the
 * order list, chat creation and the Qiniu upload token come back to onResult, which picks a branch
 * by the Integer tag given when each request was posted. Most UI changes are then routed through
 * handleMessage by numeric codes sent to uiHandler, so network code and view code meet only at
 * that handler and at the views' tags. A match round keeps resending its request while isMouseDown
 * stays true and no users come back. A reply with users stores them as tags on the matched page's
 * heads, locks the tabs and shows page 2. Code 1310 then requests a chat with the centre user, and
 * its success starts a private chat and unlocks the tabs.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.adapter.ChatOrderAdapter;
import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.ArrayMessage;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.IconManager;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.TimeUtil;
import com.telvinex.occasion.util.VoiceManager;
import com.o2.view.adapter.MyPagerAdapter;
import com.o2.widge.MViewPage;
import com.o2.widge.RippleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that handles clicks for the top bar, the tabs, the refresh button and the eight tag
 * labels, and is the ResultCallback that onResult dispatches on Integer tags 0 to 4; rush-order
 * requests are sent to networkCallback instead.
 */
public class MainAct extends AbsFragmentAct implements View.OnClickListener,
		ResultCallback {
	private ImageView menuButton; // 左按钮
	ImageView titleButton; // 标题选项
	private ImageView privateLetterButton; // 私信
	private TextView unreadBadge; // 未读消息数目
	private ListViewEx orderList;

	private ImageView exploreButton;
	private ImageView orderButton;
	private final int kindZero = 0;
	private final int kindOne = 1;
	private final int kindTwo = 2;
	private final int kindThree = 3;
	private final int kindFour = 4;

	private View searchPage;
	private View orderPage; // 预约订单
	private View matchedPage;

	/**
	 * Pages are fixed in onCreate as 0 search, 1 orders and 2 matched users, and every
	 * setCurrentItem call in this class relies on that order.
	 */
	MViewPage viewPager;
	private List<View> views;
	/**
	 * Last selected page; it is updated at the end of onPageSelected, so there it still holds the
	 * page being left.
	 */
	private int pageIndex;
	private TextView refreshButton;
	private RelativeLayout headItem0Layout;
	private RelativeLayout headItem1Layout;
	private RelativeLayout headItem2Layout;
	private RelativeLayout headItem3Layout;
	private RelativeLayout headItem4Layout;
	private RelativeLayout headItem5Layout;
	private RelativeLayout headItem6Layout;
	RoundImageView headImage0;
	RoundImageView headImage1;
	RoundImageView headImage2;
	RoundImageView headImage3;
	RoundImageView headImage4;
	RoundImageView headImage5;
	RoundImageView headImage6;
	LinearLayout searchHeadLayout;

	// 搜索
	private LinearLayout noPassLayout;
	ImageView searchDemoImage;

	RippleView earthRipple;
	private ImageView earthButton;

	RoundImageView matchedIconHead;
	RoundImageView matchedLeftHead;
	RoundImageView matchedRightHead;
	private View matchedMiddle;
	ImageView playButton;
	ImageView pauseButton;
	Animation rotateAnimation;

	private ChatOrderAdapter orderAdapter;

	LinearLayout titleChoiceLayout;
	private TextView labelView11, labelView12, labelView13, labelView14;
	private TextView labelView21, labelView22, labelView23, labelView24;
	private RadioGroup popupRadioGroup;
	Animation slideInAnimation, slideOutAnimation;
	/**
	 * 0 while the filter panel is hidden and 1 while it is shown; only the title button toggles
	 * it.
	 */
	int titleState;
	/**
	 * Sent as the gender parameter of every match request; it starts at 3 and the radio group's
	 * GenderRadioListener is given this activity.
	 */
	int genderFilter;
	/**
	 * Selected filter tags, keyed by label name such as index11 with tag ids 10001 to 10008 as
	 * values; onClick keeps at most three entries and sendMatchUserRequest sends the values as
	 * tagIds.
	 */
	private Map<String, Integer> tagFilters;

	private int matchState;
	/**
	 * Scratch map filled by JsonParser for each match reply; it is cleared before parsing and
	 * again after the users are copied into view tags, so it is empty between replies.
	 */
	private HashMap<Integer, UserInfo> matchedUsers;
	View rootView;
	boolean isMouseDown;
	boolean matching;
	long matchStartTime;
	VoiceManager soundPlayer;
	IconManager imageLoader;
	Intent chatHistoryIntent;
	/**
	 * Raw map cleared along with each new order list; a false value among its values blocks the
	 * refresh button, both in onClick and in message 1130.
	 */
	HashMap orderStatusMap; // check order icon's state
	/**
	 * The list handed to ChatOrderAdapter in onCreate; onResult clears and refills it in place,
	 * and message 1130 then calls notifyDataSetChanged.
	 */
	ArrayList<ArrayMessage> ordersData;

	private final int stateZero = 0;
	private final int stateOne = 1;
	private final int stateTwo = 2;
	/**
	 * False from a match reply with users until an addchat success; while false the explore and
	 * order tabs ignore clicks and showMatchResult leaves the sound playing.
	 */
	private boolean tabSwitchEnabled = true;

	private OrderRefreshTimer orderCountdown;
	// 网络请求回调
	private ResultCallback networkCallback;

	/**
	 * Fields are set here, before onCreate, so the maps, lists, timer and callback exist before
	 * any view or reply uses them; views are still null at this point.
	 */
	public MainAct() {
		super();
		genderFilter = 3;
		tagFilters = new HashMap<String, Integer>();
		pageIndex = 0;
		titleState = 0;
		matchState = 0;
		matchedUsers = new HashMap<Integer, UserInfo>();
		ordersData = new ArrayList<ArrayMessage>();
		rotateAnimation = null;
		isMouseDown = false;
		matching = false;
		// Assigned only here, so the span logged in sendMatchUserRequest counts from when the
		// activity was constructed.
		matchStartTime = System.currentTimeMillis();
		soundPlayer = null;
		chatHistoryIntent = null;
		orderStatusMap = new HashMap();

		// OrderRefreshTimer fixes its timing at 7000 ms with 1000 ms ticks in its super call, and
		// these arguments match that.
		orderCountdown = new OrderRefreshTimer(7000, 1000);
		networkCallback = new MainChatListener(this);
	}

	// 停止所有头像的缩放动画
	private void stopHeadAnimations() {
		// Cancels the pulse that startHeadAnimations gives each of the seven heads; call it only
		// after those animations have started, because each line dereferences getAnimation().
		headImage0.getAnimation().cancel();
		headImage1.getAnimation().cancel();
		headImage2.getAnimation().cancel();
		headImage3.getAnimation().cancel();
		headImage4.getAnimation().cancel();
		headImage5.getAnimation().cancel();
		headImage6.getAnimation().cancel();
	}

	void sendRushOrder(ArrayMessage order) {
		// A total of 1 ends the call with no request. Otherwise a rushOrder request for
		// order.selected goes out with the order itself as tag and networkCallback as callback, so
		// onResult's Integer switch never sees its reply.
		if (order.total == 1) {
			return;
		}

		ArrayList<BaseMessage> paraList = new ArrayList<BaseMessage>();
		NetManager netManager = NetManager.getInstance(this, app);
		app.userSession.addVisitBaseInfo(this, paraList);
		paraList.add(new StringMessage("opType", "rushOrder"));
		paraList.add(new IntegerMessage("toUserId", order.selected));
		netManager.postRequestWithTag(ServerConfig.serverUrl, paraList,
				networkCallback, order);

		// The order is set to 3 right after posting, and 1130 redraws the list so its row shows
		// the new total before any reply arrives.
		order.total = 3;
		uiHandler.sendEmptyMessage(1130);
	}

	// 随机扩大缩小效果
	static ScaleAnimation createScaleAnimation() {
		// Math.random() is in [0, 1), so randScope is in [-0.125, 0.125); for example, a draw of
		// 0.3 gives (0.3 - 0.5) / 4 = -0.05.
		Float randScope = Float
				.valueOf((float) ((Math.random() - 0.5D) / 4.0D));
		ScaleAnimation animation;
		// A negative offset shrinks from 1+r to 0.625+r; for example, r = -0.1 gives 0.9 down to
		// 0.525. A positive offset grows from 0.5+r to 0.875+r; for example, r = 0.1 gives 0.6 up
		// to 0.975. In both cases the pivot is the view's own centre (RELATIVE_TO_SELF with 0.5).
		if (randScope.floatValue() < 0.0F) {
			animation = new ScaleAnimation(1.0F + randScope.floatValue(),
					0.625F + randScope.floatValue(),
					1.0F + randScope.floatValue(),
					0.625F + randScope.floatValue(), Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		} else {
			animation = new ScaleAnimation(0.5F + randScope.floatValue(),
					0.875F + randScope.floatValue(),
					0.5F + randScope.floatValue(),
					0.875F + randScope.floatValue(), Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		}
		animation.setDuration(1000L);
		// REVERSE mode reverses every other repeat, so the head swings back and forth. With a repeat
		// count of Integer.MAX_VALUE, the pulse runs until it is cancelled.
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(Integer.MAX_VALUE);
		return animation;
	}

	// 最多等待5秒，不再活动时提前结束
	void waitWhileActive() {
		// Sleeps in one-second steps on the calling thread and checks active after each step, so
		// it returns after one to about five seconds; an interrupt skips only the current sleep.
		for (int i = 0; i < 5; i++) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
			if (!active) {
				break;
			}
		}
	}

	// 松开地球按钮: 未匹配到用户时停止搜索的声音; 匹配结果由 1170 切到结果页
	final void showMatchResult() {
		// tabSwitchEnabled is false from the moment a match arrives, so its sound keeps playing.
		if (tabSwitchEnabled && soundPlayer != null) {
			soundPlayer.stopPlayback();
		}
	}

	final void refreshMatchedView() {
		// Reads back the users that onResult case 0 stored as view tags, so it must run after
		// those tags are set; message 1170 calls it once page 2 is shown.
		UserInfo mainUser = (UserInfo) matchedIconHead.getTag();
		if (mainUser != null) {
			imageLoader.setIcon(matchedIconHead, mainUser.portraitUri);
			// The centre user's details are applied by UserInfoRunnable, which is posted to
			// uiHandler and runs after this pass.
			uiHandler.post(new UserInfoRunnable(this, mainUser));
		}

		UserInfo leftUser = (UserInfo) matchedLeftHead.getTag();
		// An empty side slot is hidden with INVISIBLE rather than GONE, so it still takes its
		// space in the layout.
		if (leftUser == null) {
			matchedLeftHead.setVisibility(View.INVISIBLE);
		} else {
			matchedLeftHead.setVisibility(View.VISIBLE);
			imageLoader.setIconWithBorder(matchedLeftHead, leftUser.portraitUri,
					5, Color.rgb(80, 90, 89));
		}

		UserInfo rightUser = (UserInfo) matchedRightHead.getTag();
		if (rightUser == null) {
			matchedRightHead.setVisibility(View.INVISIBLE);
		} else {
			matchedRightHead.setVisibility(View.VISIBLE);
			imageLoader.setIconWithBorder(matchedRightHead,
					rightUser.portraitUri, 5, Color.rgb(80, 90, 89));
		}
	}

	private boolean waitForMouseUp() {
		// Polls isMouseDown once a second, five times at most. It returns false as soon as the
		// finger is seen lifted, and true if a sleep is interrupted or the finger is still down
		// after the fifth sleep. For example, a release at 2.5 s is caught by the fourth check,
		// near 3 s. onResult resends the match request only on true.
		for (int i = 0; i < 5; i++) {
			try {
				if (!isMouseDown) {
					DebugLog.debug("occasion",
							"onNetFetched : Match : Mouse Up : return");
					return false;
				}
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				break;
			} catch (Exception e) {
				break;
			}
		}

		return true;
	}

	final void sendMatchUserRequest() {
		// Starts one match round by playing the searching sound, then posts opType match with the
		// gender and the selected tag ids, tagged 0 so that onResult case 0 handles the reply.
		soundPlayer.playResource(R.raw.searching);

		long now = System.currentTimeMillis();
		long span = TimeUtil.secondsBetween(matchStartTime, now);
		DebugLog.debug("occasion", "sendMatchUserRequest : mouse="
				+ isMouseDown + " : doing=" + matching + " : span=" + span
				+ " : count=" + matchedUsers.size() + " : "
				+ TimeUtil.formatTime(now));

		NetManager netManager = NetManager.getInstance(this, app);
		ArrayList<BaseMessage> paramList = new ArrayList<BaseMessage>();
		ArrayList<Integer> tags = new ArrayList<Integer>();

		app.userSession.addVisitBaseInfo(this, paramList);
		paramList.add(new StringMessage("opType", "match"));
		paramList.add(new IntegerMessage("update", 0));
		paramList.add(new IntegerMessage("gender", genderFilter));
		// The map values are the tag ids 10001 to 10008; with no tag selected, an empty list is
		// still passed as tagIds.
		if (tagFilters.size() > 0) {
			Set<String> tagSet = tagFilters.keySet();
			for (String key : tagSet) {
				tags.add(tagFilters.get(key));
			}
		}
		netManager.postRequestWithIds(ServerConfig.serverUrl, paramList,
				"tagIds", tags, this, 0);

		matching = true;
	}

	private void updateUnreadCount() {
		// Counts unread received messages for the current user in the database. 0 or less hides
		// the badge, 1 to 99 shows the number, and anything larger shows 99+; for example, 150
		// becomes 99+.
		int unreadCount = DBManager.getInstance(this).getTotalNotReadRecvMsgCount(
				app.userSession.userId);
		if (unreadCount <= 0) {
			this.unreadBadge.setVisibility(View.GONE);
			return;
		}

		String unreadString;
		if (unreadCount > 99) {
			unreadString = "99+";
		} else {
			unreadString = Integer.toString(unreadCount);
		}
		this.unreadBadge.setText(unreadString);
		this.unreadBadge.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新主界面上的“订单”界面样式 (包括:订单列表、刷新按钮显示)
	 */
	private void updateAuthenticateView() {
		DebugLog.debug("occasion", "MainAct : mAuthenticateStatus = "
				+ app.userSession.authenticateStatus);

		// Only status 1 shows the order list and refresh button; any other value hides them with
		// INVISIBLE. The null checks cover calls made while those views are not set.
		if (app.userSession.authenticateStatus == 1) {
			if (this.orderList != null) {
				this.orderList.setVisibility(View.VISIBLE);
			}

			if (this.refreshButton != null) {
				this.refreshButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (this.orderList != null) {
				this.orderList.setVisibility(View.INVISIBLE);
			}

			if (this.refreshButton != null) {
				this.refreshButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	// 所有头像开始随机缩放动画
	private void startHeadAnimations() {
		// Each head gets its own createScaleAnimation call, so each one pulses over its own random
		// range.
		headImage0.startAnimation(createScaleAnimation());
		headImage1.startAnimation(createScaleAnimation());
		headImage2.startAnimation(createScaleAnimation());
		headImage3.startAnimation(createScaleAnimation());
		headImage4.startAnimation(createScaleAnimation());
		headImage5.startAnimation(createScaleAnimation());
		headImage6.startAnimation(createScaleAnimation());
	}

	/**
	 * Carries out the UI work behind the numeric codes sent to uiHandler. Any exception in a
	 * branch is caught and logged, so a failed update is dropped without ending the activity.
	 */
	@Override
	protected final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1320:
				updateUnreadCount();
				updateAuthenticateView();
				break;

			case 1040:
				// Code 1040 stops the rotation on the centre head and shows the play button in
				// place of the pause button.
				matchedIconHead.clearAnimation();
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
				break;

			case 1130: {
				// Code 1130 redraws the order list. The placeholder shows only while ordersData is
				// empty, and the refresh button comes back on once no order status is false,
				// whether or not the countdown has finished.
				if (ordersData.size() > 0) {
					noPassLayout.setVisibility(View.GONE);
				} else {
					noPassLayout.setVisibility(View.VISIBLE);
				}
				if (!orderStatusMap.containsValue(false)
						&& !refreshButton.isEnabled()) {
					refreshButton.setEnabled(true);
				}
				orderAdapter.notifyDataSetChanged();
				break;
			}
			case 1170:
				// Code 1170 shows the matched page and makes both side heads clickable again,
				// since 1310 disables them while a chat request is out.
				viewPager.setCurrentItem(2);
				matchedLeftHead.setEnabled(true);
				matchedRightHead.setEnabled(true);
				refreshMatchedView();
				break;

			case 1310:{ // 向对方发起聊天
				// Code 1310 asks the server to open a chat with the centre user. The side heads
				// stay unclickable until the matched page is shown again, and the reply reaches
				// onResult with tag 3.
				UserInfo dstUser = (UserInfo) matchedIconHead.getTag();
				if (dstUser != null) {
					matchedLeftHead.setEnabled(false); //设置为不可点击
					matchedRightHead.setEnabled(false);
					
					ArrayList<BaseMessage> paraList = new ArrayList<BaseMessage>();
					NetManager netManager = NetManager.getInstance(this, app);
					app.userSession.addVisitBaseInfo(this, paraList);
					paraList.add(new StringMessage("opType", "addchat"));
					paraList.add(new IntegerMessage("toUserId", dstUser.userId));
					netManager.postRequestWithTag(ServerConfig.serverUrl,
							paraList, this, Integer.valueOf(3));//发起聊天
				}
				break;
			}
			case 1440:
				updateUnreadCount();
				break;

			case 1420:
				updateAuthenticateView();
				break;

			case 1460: {
				refreshUserIcon((RoundImageView) null, this.rootView);
				break;
			}
			case 1400: {
				updateUnreadCount();
				break;
			}
			case 2010: {
				// Code 2010 carries the order to rush in msg.obj.
				sendRushOrder((ArrayMessage) msg.obj);
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			Log.e("occasion", "MainAct : onHandleMessage : " + e.getMessage());
		}
	}

	/**
	 * Dispatches on the Integer tag given when each request was posted: 0 match, 1 order list, 2
	 * order grab, 3 addchat, 4 Qiniu token. A null tag is ignored.
	 */
	@Override
	public final void onResult(boolean success, NetResult netResult,
			String jsonString, Object tag) {
		if (tag != null) {
			switch ((Integer) tag) {
			case 0: // matchuser
				// The match state resets on every reply, whatever its outcome.
				matchState = stateZero;
				DebugLog.debug("occasion", "onNetFetched: " + jsonString
						+ " : 0 : " + TimeUtil.formatTime(System.currentTimeMillis()));

				if (success) {
					matchedUsers.clear();
					JsonParser.parseMatchedUsers(jsonString, matchedUsers);

					if (matchedUsers.size() > 0) {
						// The users array follows the HashMap's iteration order, not the order in
						// the reply, so that order decides who lands in the centre.
						Object[] users = matchedUsers.values().toArray();
						// 1.check count >= 3
						// 2.check count == 2
						// 3.default count == 1
						if (matchedUsers.size() >= 3) {
							matchedIconHead.setTag(users[0]);
							matchedLeftHead.setTag(users[1]);
							matchedRightHead.setTag(users[2]);
						} else if (matchedUsers.size() == 2) {
							matchedLeftHead.setTag(null);
							matchedIconHead.setTag(users[0]);
							matchedRightHead.setTag(users[1]);
						} else if (matchedUsers.size() == 1) {
							matchedIconHead.setTag(users[0]);
							matchedLeftHead.setTag(null);
							matchedRightHead.setTag(null);
						}
					}
				}

				// Also reached after a failed reply. matchedUsers is empty then, because every
				// earlier non-empty round cleared it, so a failure takes the retry path.
				if (matchedUsers.size() > 0) {
					tabSwitchEnabled = false; //匹配后，锁定TAB
					uiHandler.sendEmptyMessage(1170);
					// Clearing here is safe because 1170 reads the view tags, not this map.
					matchedUsers.clear();

					soundPlayer.playResource(R.raw.matched);
				} else {
					// With no users, the request is repeated while the finger stays down.
					// waitForMouseUp blocks this thread for up to five seconds before the next
					// request, and an early release ends the round without one.
					if (!waitForMouseUp()) {
						return;
					} else {
						sendMatchUserRequest();
					}
				}
				break;

			case 1: { // getorder
				if (success) {
					// Both collections are emptied before parsing, so a reply replaces the list
					// instead of adding to it, and any false status left from the old list is
					// dropped.
					ordersData.clear();
					orderStatusMap.clear();

					JsonParser.parseChatOrders(jsonString, ordersData);
					uiHandler.sendEmptyMessage(1130);
				} else {
					MessageHelper.postMessage(uiHandler,
							1010, "订单刷新失败 : "
									+ netResult.message);
				}
				break;
			}
			case 2: { // snatch
				if (success) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						int status = jsonObject.getInt("status");
						// Status 0 reports a successful grab that now waits for the buyer to start
						// a chat. 18001 reports a lost grab, 18002 the grab limit, and 18003 a
						// busy server. Any other status posts nothing.
						if (status == 0) {
							MessageHelper.postMessage(uiHandler,
									1020,
									"抢单成功，等待买家发起聊天..");
						} else if (status == 18001) {
							MessageHelper.postMessage(uiHandler,
									1020, "抢单失败，手要快啊，亲");
						} else if (status == 18002) {
							MessageHelper.postMessage(uiHandler,
									1020,
									"抢单次数达到上限，快去聊天吧，亲");
						} else if (status == 18003) {
							MessageHelper.postMessage(uiHandler,
									1020, "抢单中，服务器忙");
						}
					} catch (JSONException e) {
						Log.e("occasion", "ParseMethod : ChatOrderAdapter : "
								+ jsonString);
					}
				} else {
					// On failure, a message is shown only when the result carries non-empty text.
					if (!TextUtils.isEmpty(netResult.getMessage())) {
						MessageHelper.postMessage(uiHandler,
								1010,
								netResult.getMessage());
					}
				}
				break;
			}
			case 3: { // addchat
				if (success) {
					// 1.重置界面
					uiHandler.post(new ResetPagerRunnable(this));

					// 2.get tag
					UserInfo userInfo = (UserInfo) matchedIconHead.getTag();
					// The chat partner is the centre user of the match page, the same one 1310
					// sent as toUserId; the reply's chatId is stored in its flag field before
					// ChatManager starts the chat.
					int chatId = JsonParser.getIntValueFromData("chatId",
							jsonString);
					
					//chatid 存入用户信息
					userInfo.flag = chatId;
					ChatManager dbm = ChatManager.getInstance(this);
					dbm.setReady(true);
					dbm.startPrivateChat(this, userInfo,userInfo.userName);
					
					tabSwitchEnabled = true;//TAB解锁
				} else {
					if (!TextUtils.isEmpty(netResult.getMessage())) {
						MessageHelper.postMessage(uiHandler,
								1010,
								netResult.getMessage());
					}
					// Failure posts MainResetRunnable instead of ResetPagerRunnable, and this
					// method leaves tabSwitchEnabled unchanged on this path.
					uiHandler.post(new MainResetRunnable(this));
				}
				break;
			}
			case 4: { // 七牛 token
				if (success) {
					// The token is kept in the session and also saved in the database under
					// tokenqiniu.
					JsonParser.parseQiniuToken(jsonString, app.userSession);
					DBManager.getInstance(this).setValue("tokenqiniu",
							app.userSession.qiniuToken);
				} else {
					Log.e("occasion", "MainAct : onNetFetched : "
							+ netResult.getMessage());
				}
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Routes clicks by view id: profile and chat-list navigation, the filter panel toggle, tab
	 * switches that honour tabSwitchEnabled, the order refresh, and the eight tag labels.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_main_menu: { // 个人资料
			Intent intent = new Intent(this, PersionInfoAct.class);
			startActivity(intent);
			break;
		}
		case R.id.iv_main_title:
			// When opening, the panel slides down from one own height above (Y from -1.0 to 0)
			// over 500 ms; when closing, it slides back up the same distance, and the visibility
			// is set right after the animation is attached.
			if (titleState == 0) {
				titleButton.setBackgroundResource(R.drawable.main_title_checked);
				slideInAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, // fromXType fromXValue
						Animation.RELATIVE_TO_SELF, 0, // toXType toXValue
						Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue
						Animation.RELATIVE_TO_SELF, 0f);
				slideInAnimation.setDuration(500);
				titleChoiceLayout.setAnimation(slideInAnimation);
				titleChoiceLayout.setVisibility(View.VISIBLE);
				titleState = 1;
			} else if (titleState == 1) {
				titleButton.setBackgroundResource(R.drawable.main_title_check);
				slideOutAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, // fromXType fromXValue
						Animation.RELATIVE_TO_SELF, 0, // toXType toXValue
						Animation.RELATIVE_TO_SELF, 0, // fromYType fromYValue
						Animation.RELATIVE_TO_SELF, -1.0f);
				slideOutAnimation.setDuration(500);
				titleChoiceLayout.setAnimation(slideOutAnimation);

				titleChoiceLayout.setVisibility(View.INVISIBLE);
				titleState = 0;
			}
			break;

		case R.id.iv_main_private_letter: // 聊天列表
			// chatHistoryIntent is built once in onCreate and reused for every tap.
			startActivity(chatHistoryIntent);
			break;

		case R.id.iv_main_explore: // 1.发现
			if (tabSwitchEnabled) {
				viewPager.setCurrentItem(0);
			}
			break;

		case R.id.bt_main_order: // 2.今日新欢
			if (tabSwitchEnabled) {
				viewPager.setCurrentItem(1);
			}
			break;

		case R.id.iv_order_refresh: { // 订单-刷新
			// Any order whose status is false blocks the refresh: the button is disabled and no
			// request is sent, and 1130 turns the button back on once no false status remains.
			if (orderStatusMap.containsValue(false)) {
				refreshButton.setEnabled(false);
				return;
			}
			// The countdown keeps the button disabled, shows the seconds left on each tick, and
			// re-enables it in onFinish about seven seconds later.
			this.orderCountdown.start(); // 启动刷新按钮计时器

			ArrayList<BaseMessage> paraList = new ArrayList<BaseMessage>();
			// This local app shadows the field of the same name and is read from getApplication().
			ApplicationEx app = (ApplicationEx) this.getApplication();
			NetManager netManager = NetManager.getInstance(
					this.getApplicationContext(), app);
			app.userSession.addVisitBaseInfo(this, paraList);
			// The reply reaches onResult with tag 1, which replaces ordersData.
			paraList.add(new StringMessage("opType", "getRequestMatchList"));

			// post request
			netManager.postRequestWithTag(ServerConfig.serverUrl, paraList,
					this, Integer.valueOf(1));
			break;
		}
		case R.id.tv_popu_label11:
			// Each label toggles one tag id in tagFilters, with at most three selected. With three
			// selected, tapping an unselected label only shows the toast, because adding also
			// needs size below 3. Tapping a selected label removes it and turns it white. The
			// seven labels below repeat this with their own key and id.
			if (tagFilters.size() >= 3 && !tagFilters.containsKey("index11")) {
				Toast.makeText(this, "标签只能选择三个！", Toast.LENGTH_SHORT).show();
			}
			if (!tagFilters.containsKey("index11") && tagFilters.size() < 3) {
				labelView11.setTextColor(searchPage.getResources().getColor(
						R.color.green));
				// Label 11 maps to tag id 10001, and the ids rise by one per label up to 10008 for
				// label 24.
				tagFilters.put("index11", 10001);
			} else if (tagFilters.containsKey("index11")) {
				labelView11.setTextColor(searchPage.getResources().getColor(
						R.color.white));
				tagFilters.remove("index11");
			}
			break;
		case R.id.tv_popu_label12:
			if (tagFilters.size() >= 3 && !tagFilters.containsKey("index12")) {
				Toast.makeText(this, "标签只能选择三个！", Toast.LENGTH_SHORT).show();
			}
			if (!tagFilters.containsKey("index12") && tagFilters.size() < 3) {
				labelView12.setTextColor(searchPage.getResources().getColor(
						R.color.green));
				tagFilters.put("index12", 10002);
			} else if (tagFilters.containsKey("index12")) {
				labelView12.setTextColor(searchPage.getResources().getColor(
						R.color.white));
				tagFilters.remove("index12");
			}
			break;
		case R.id.tv_popu_label13:
			if (tagFilters.size() >= 3 && !tagFilters.containsKey("index13")) {
				Toast.makeText(this, "标签只能选择三个！", Toast.LENGTH_SHORT).show();
			}
			if (!tagFilters.containsKey("index13") && tagFilters.size() < 3) {
				labelView13.setTextColor(searchPage.getResources().getColor(
						R.color.green));
				tagFilters.put("index13", 10003);
			} else if (tagFilters.containsKey("index13")) {
				labelView13.setTextColor(searchPage.getResources().getColor(
						R.color.white));
				tagFilters.remove("index13");
			}
			break;
		case R.id.tv_popu_label14:
			if (tagFilters.size() >= 3 && !tagFilters.containsKey("index14")) {
				Toast.makeText(this, "标签只能选择三个！", Toast.LENGTH_SHORT).show();
			}
			if (!tagFilters.containsKey("index14") && tagFilters.size() < 3) {
				labelView14.setTextColor(searchPage.getResources().getColor(
						R.color.green));
				tagFilters.put("index14", 10004);
			} else if (tagFilters.containsKey("index14")) {
				labelView14.setTextColor(searchPage.getResources().getColor(
						R.color.white));
				tagFilters.remove("index14");
			}
			break;
		case R.id.tv_popu_label21:
			if (tagFilters.size() >= 3 && !tagFilters.containsKey("index21")) {
				Toast.makeText(this, "标签只能选择三个！", Toast.LENGTH_SHORT).show();
			}
			if (!tagFilters.containsKey("index21") && tagFilters.size() < 3) {
				labelView21.setTextColor(searchPage.getResources().getColor(
						R.color.green));
				tagFilters.put("index21", 10005);
			} else if (tagFilters.containsKey("index21")) {
				labelView21.setTextColor(searchPage.getResources().getColor(
						R.color.white));
				tagFilters.remove("index21");
			}
			break;
		case R.id.tv_popu_label22:
			if (tagFilters.size() >= 3 && !tagFilters.containsKey("index22")) {
				Toast.makeText(this, "标签只能选择三个！", Toast.LENGTH_SHORT).show();
			}
			if (!tagFilters.containsKey("index22") && tagFilters.size() < 3) {
				labelView22.setTextColor(searchPage.getResources().getColor(
						R.color.green));
				tagFilters.put("index22", 10006);
			} else if (tagFilters.containsKey("index22")) {
				labelView22.setTextColor(searchPage.getResources().getColor(
						R.color.white));
				tagFilters.remove("index22");
			}
			break;
		case R.id.tv_popu_label23:
			if (tagFilters.size() >= 3 && !tagFilters.containsKey("index23")) {
				Toast.makeText(this, "标签只能选择三个！", Toast.LENGTH_SHORT).show();
			}
			if (!tagFilters.containsKey("index23") && tagFilters.size() < 3) {
				labelView23.setTextColor(searchPage.getResources().getColor(
						R.color.green));
				tagFilters.put("index23", 10007);
			} else if (tagFilters.containsKey("index23")) {
				labelView23.setTextColor(searchPage.getResources().getColor(
						R.color.white));
				tagFilters.remove("index23");
			}
			break;
		case R.id.tv_popu_label24:
			if (tagFilters.size() >= 3 && !tagFilters.containsKey("index24")) {
				Toast.makeText(this, "标签只能选择三个！", Toast.LENGTH_SHORT).show();
			}
			if (!tagFilters.containsKey("index24") && tagFilters.size() < 3) {
				labelView24.setTextColor(searchPage.getResources().getColor(
						R.color.green));
				tagFilters.put("index24", 10008);
			} else if (tagFilters.containsKey("index24")) {
				labelView24.setTextColor(searchPage.getResources().getColor(
						R.color.white));
				tagFilters.remove("index24");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the screen in an order the later steps depend on: helpers, then the token and chat
	 * setup, then views, the pager and listeners, and the broadcast receivers last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);

		// imageLoader must exist before ChatOrderAdapter is built further down, because the
		// adapter takes it as an argument.
		this.imageLoader = new IconManager(this, uiHandler, app);
		soundPlayer = new VoiceManager(this, uiHandler);
		this.chatHistoryIntent = new Intent(MainAct.this, ChatHistoryAct.class);
		
		// 加载token
		if (TextUtils.isEmpty(this.app.userSession.rongToken)) {
			// With no Rong token in the session, loadUserInfo is tried once; if the token is still
			// empty, a toast is shown and no chat connection is started.
			this.app.userSession.loadUserInfo(this);
		}
		// 融云连接
		if (TextUtils.isEmpty(this.app.userSession.rongToken)) {
			AppUtil.showToastCenter(this, "聊天服务器tokenRong为空",
					Toast.LENGTH_LONG);
		} else {
			ChatManager dbm = ChatManager.getInstance(this);
			dbm.initRongCloud(false, this.app.userSession.rongToken,
					this.uiHandler);
		}
		
		// 七牛token
		NetManager netManager = NetManager.getInstance(this, this.app);
		// A token request goes out here; later in this method fetchQiniuToken is called again only
		// if the session token is still empty at that point.
		netManager.requestQiniuToken(null);
		
		//top
		this.menuButton = (ImageView) this.findViewById(R.id.iv_main_menu);
		this.titleButton = (ImageView) this.findViewById(R.id.iv_main_title);
		this.privateLetterButton = (ImageView) this
				.findViewById(R.id.iv_main_private_letter);
		this.unreadBadge = (TextView) this
				.findViewById(R.id.iv_main_private_notread);

		//fragment
		this.rootView = (View) this.findViewById(R.id.fragment_main_root); 
		
		//bottom
		this.exploreButton = (ImageView) this.findViewById(R.id.iv_main_explore);
		this.orderButton = (ImageView) this.findViewById(R.id.bt_main_order);

		//viewpager
		this.viewPager = (MViewPage) this.findViewById(R.id.vp_main_viewpager);
		this.viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// viewpager - item(1)
		this.searchPage = getLayoutInflater().inflate(
				R.layout.fragment_main_search, null);
		
		// viewpager - item(2)
		this.orderPage = getLayoutInflater().inflate(
				R.layout.fragment_main_order, null);

		// viewpager - item(3)
		this.matchedPage = getLayoutInflater().inflate(
				R.layout.unit_matched_user, null); 
		this.rotateAnimation = AnimationUtils
				.loadAnimation(this, R.anim.rotate);
		this.matchedLeftHead = (RoundImageView) matchedPage
				.findViewById(R.id.unit_matched_user_left);
		this.matchedRightHead = (RoundImageView) matchedPage
				.findViewById(R.id.unit_matched_user_right);
		this.matchedMiddle = (View) matchedPage
				.findViewById(R.id.unit_matched_user_middle);
		this.matchedIconHead = (RoundImageView) matchedPage
				.findViewById(R.id.unit_matched_user_icon);
		this.playButton = (ImageView) matchedPage
				.findViewById(R.id.unit_matched_user_play);
		this.pauseButton = (ImageView) matchedPage
				.findViewById(R.id.unit_matched_user_pause);
		
		matchedLeftHead.setOnClickListener(new SwapTagsLeftClickListener(this)); 
		matchedRightHead.setOnClickListener(new SwapTagsRightClickListener(this)); 
		playButton.setOnClickListener(new PlayMediaClickListener(this)); 
		pauseButton.setOnClickListener(new StopMediaClickListener(this)); 
		matchedMiddle.setOnClickListener(new SelectChatClickListener(this)); 

		//初始化筛选菜单
		this.titleChoiceLayout = (LinearLayout) this.searchPage
				.findViewById(R.id.main_titlechoice);
		// The filter panel lives inside the search page, so its labels are looked up from
		// titleChoiceLayout, and all of them route to onClick.
		this.labelView11 = (TextView) titleChoiceLayout
				.findViewById(R.id.tv_popu_label11);
		labelView11.setOnClickListener(this);
		this.labelView12 = (TextView) titleChoiceLayout
				.findViewById(R.id.tv_popu_label12);
		labelView12.setOnClickListener(this);
		this.labelView13 = (TextView) titleChoiceLayout
				.findViewById(R.id.tv_popu_label13);
		labelView13.setOnClickListener(this);
		this.labelView14 = (TextView) titleChoiceLayout
				.findViewById(R.id.tv_popu_label14);
		labelView14.setOnClickListener(this);
		this.labelView21 = (TextView) titleChoiceLayout
				.findViewById(R.id.tv_popu_label21);
		labelView21.setOnClickListener(this);
		this.labelView22 = (TextView) titleChoiceLayout
				.findViewById(R.id.tv_popu_label22);
		labelView22.setOnClickListener(this);
		this.labelView23 = (TextView) titleChoiceLayout
				.findViewById(R.id.tv_popu_label23);
		labelView23.setOnClickListener(this);
		this.labelView24 = (TextView) titleChoiceLayout
				.findViewById(R.id.tv_popu_label24);
		labelView24.setOnClickListener(this);
		this.popupRadioGroup = (RadioGroup) titleChoiceLayout
				.findViewById(R.id.popu_radioGroup);
		this.popupRadioGroup
				.setOnCheckedChangeListener(new GenderRadioListener(this)); 

		// 初始化头像list

		this.searchHeadLayout = (LinearLayout) searchPage
				.findViewById(R.id.search_head_ll);
		// Each of the seven slots holds the same head layout, so every head below is found by
		// head_round_item inside its own slot.
		this.headItem0Layout = (RelativeLayout) searchPage
				.findViewById(R.id.item_head_0);
		this.headItem1Layout = (RelativeLayout) searchPage
				.findViewById(R.id.item_head_1);
		this.headItem2Layout = (RelativeLayout) searchPage
				.findViewById(R.id.item_head_2);
		this.headItem3Layout = (RelativeLayout) searchPage
				.findViewById(R.id.item_head_3);
		this.headItem4Layout = (RelativeLayout) searchPage
				.findViewById(R.id.item_head_4);
		this.headItem5Layout = (RelativeLayout) searchPage
				.findViewById(R.id.item_head_5);
		this.headItem6Layout = (RelativeLayout) searchPage
				.findViewById(R.id.item_head_6);
		
		// 初始化头像
		this.headImage0 = (RoundImageView) this.headItem0Layout
				.findViewById(R.id.head_round_item);
		this.headImage1 = (RoundImageView) this.headItem1Layout
				.findViewById(R.id.head_round_item);
		this.headImage2 = (RoundImageView) this.headItem2Layout
				.findViewById(R.id.head_round_item);
		this.headImage3 = (RoundImageView) this.headItem3Layout
				.findViewById(R.id.head_round_item);
		this.headImage4 = (RoundImageView) this.headItem4Layout
				.findViewById(R.id.head_round_item);
		this.headImage5 = (RoundImageView) this.headItem5Layout
				.findViewById(R.id.head_round_item);
		this.headImage6 = (RoundImageView) this.headItem6Layout
				.findViewById(R.id.head_round_item);
		// 头像图片和边框颜色
		headImage0.setImageResource(R.drawable.icon_head_0);
		headImage0.setOutsideColor(getResources().getColor(R.color.gray));
		headImage0.setThickness(5);
		headImage1.setImageResource(R.drawable.icon_head_1);
		headImage1.setOutsideColor(getResources().getColor(R.color.orange));
		headImage1.setThickness(5);
		headImage2.setImageResource(R.drawable.icon_head_2);
		headImage2.setOutsideColor(getResources().getColor(R.color.blue));
		headImage2.setThickness(5);
		headImage3.setImageResource(R.drawable.icon_head_3);
		headImage3.setOutsideColor(getResources().getColor(R.color.green));
		headImage3.setThickness(5);
		headImage4.setImageResource(R.drawable.icon_head_4); 
		headImage4.setOutsideColor(getResources().getColor(R.color.pink));
		headImage4.setThickness(5);
		headImage5.setImageResource(R.drawable.icon_head_5);
		headImage5.setOutsideColor(getResources().getColor(R.color.yellow));
		headImage5.setThickness(5);
		headImage6.setImageResource(R.drawable.icon_head_6);
		headImage6.setOutsideColor(getResources().getColor(R.color.red));
		headImage6.setThickness(5);

		this.searchDemoImage = (ImageView) this.searchPage
				.findViewById(R.id.search_paly_demo);

		// 初始化搜索界面地球和波纹
		this.earthRipple = (RippleView) this.searchPage
				.findViewById(R.id.iv_main_earth_rv);
		this.earthButton = (ImageView) this.searchPage
				.findViewById(R.id.iv_main_earth_btn);

		// The placeholder starts visible, and 1130 hides it once ordersData is non-empty.
		this.noPassLayout = (LinearLayout) orderPage
				.findViewById(R.id.ll_order_nopass);
		noPassLayout.setOnClickListener(new OpenDataCheckClickListener(this)); 
		this.noPassLayout.setVisibility(View.VISIBLE);

		this.orderList = (ListViewEx) orderPage
				.findViewById(R.id.lve_order_list);
		this.refreshButton = (TextView) orderPage
				.findViewById(R.id.iv_order_refresh);
		this.orderAdapter = new ChatOrderAdapter(MainAct.this, ordersData,
				uiHandler, imageLoader);
		this.refreshButton.setOnClickListener(this);
		this.orderList.setAdapter(this.orderAdapter);
		// Called once the order views exist, so the order page starts out matching the current
		// authentication status.
		updateAuthenticateView();

		this.views = new ArrayList<View>();
		this.views.add(0, searchPage);
		this.views.add(1, orderPage);
		this.views.add(2, matchedPage);
		this.viewPager.setAdapter(new MyPagerAdapter(this.views));

		// set listen
		menuButton.setOnClickListener(this);
		titleButton.setOnClickListener(this);
		privateLetterButton.setOnClickListener(this);

		exploreButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);

		// The earth button works through a touch listener rather than a click listener.
		earthButton.setOnTouchListener(new RecordTouchListener(this)); 

		refreshUserIcon((RoundImageView) null, this.rootView); 

		// 数据库版本号写入
		DBManager dbm = DBManager.getInstance(this);
		// The app's version code is written under current_vercode each time the activity is
		// created.
		dbm.setValue("current_vercode",
				AppUtil.getVersionCode(this));

		// 七牛token为空时获取
		if (TextUtils.isEmpty(app.userSession.qiniuToken)) {
			// kindFour is 4, the same tag that onResult handles as the Qiniu token reply.
			fetchQiniuToken(this, kindFour);
		}

		//注册事件 
		this.registerReadReceiver();
		this.registerChatMsgReceiver();
		this.registerInfoReceiver();
		this.registerIconReceiver();
		
	}

	/**
	 * Each resume sends 1320, so the unread badge and the order page visibility are recomputed
	 * whenever the screen comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// 1.unread msg
		// 2.get info
		uiHandler.sendEmptyMessage(1320);
	}

	/**
	 * 内部类 获取当前页面
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * 跳转不同界面显示不同效果
		 */
		@Override
		public void onPageSelected(int currentItemNum) {
			// Only moves between page 0 and page 1 change the tab icons and whether the title is
			// clickable. Page 2 changes nothing, and going from 2 to 0 leaves the icons as they
			// were because pageIndex is then 2. For example, 1 to 0 makes the title clickable
			// again and swaps both icons.
			switch (currentItemNum) {
			case 0:
				if (pageIndex == 1) {
					titleButton.setClickable(true);
					exploreButton
							.setImageResource(R.drawable.main_searched);
					orderButton.setImageResource(R.drawable.main_order);
				}
				break;
			case 1:
				if (pageIndex == 0) {
					titleButton.setClickable(false);
					exploreButton.setImageResource(R.drawable.main_search);
					orderButton.setImageResource(R.drawable.main_ordered);
				}
				break;
			default:
				break;
			}
			// Set after the switch, so the cases above compare against the page being left.
			pageIndex = currentItemNum;
		}
	}

	/**
	 * Countdown for the order refresh button. It runs 7000 ms with a tick every 1000 ms, fixed in
	 * its super call, so the constructor's arguments do not change the timing.
	 */
	final class OrderRefreshTimer extends CountDownTimer {
		public OrderRefreshTimer(long millisInFuture, long countDownInterval) {
			super(7000, 1000);
		}

		@Override
		public final void onFinish() {
			// Re-enables the button when time runs out; message 1130 may have done so earlier.
			refreshButton.setEnabled(true);
		}

		@Override
		public final void onTick(long millisUntilFinished) {
			// The button is kept disabled on every tick. The text is whole seconds left minus one:
			// 6500 ms shows 5, and 1200 ms shows 0.
			if (refreshButton.isEnabled()) {
				refreshButton.setEnabled(false);
			}
			refreshButton.setText(new StringBuilder(String
					.valueOf((millisUntilFinished / 1000L) - 1L)).toString());
		}
	}

}
