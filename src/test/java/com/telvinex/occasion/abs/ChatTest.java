/*
 * Runs the chat flows end to end against the test back end. Each test logs in the device user Ann,
 * creates Bob's account with his own IM client connected, and connects the app's IM as at startup.
 * The tests then drive the real activities (conversation list, chat screen, complaint screen) and
 * act as Bob through his client or through direct requests. They check the screens, the local
 * message database, Bob's inbox and the state the back end recorded. Background work is awaited
 * with TestSupport.await, which advances the main looper's fake clock while real time passes, so
 * countdowns and network replies both make progress.
 */
package com.telvinex.occasion.abs;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.act.ChatHistoryAct;
import com.telvinex.occasion.act.ChatPrivateAct;
import com.telvinex.occasion.act.ComplaintAct;
import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackEnd;
import standin.ChatOps;
import standin.State;

/** Two users of the stand-in back end chat: the device user and a peer whose IM client the test drives. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * One minute in milliseconds; chat expiry times are wall-clock millis compared with
	 * System.currentTimeMillis.
	 */
	private static final long MINUTE = 60000;

	private BackEnd backEnd;
	private ApplicationEx app;
	private DBManager db;
	private State.Account me;
	private State.Account bob;
	private RongIMClient peer;

	@Before
	public void setUp() throws Exception {
		// Must run first: it resets the back end and drops the app singletons, so the DBManager
		// fetched next is a fresh one for this test.
		backEnd = TestSupport.start();
		app = (ApplicationEx) RuntimeEnvironment.getApplication();
		db = DBManager.getInstance(app);
		me = TestSupport.loggedIn("Ann", 2);
		// Bob exists only on the back end, never logged in on the device, and he uses Ann's avatar
		// URL, which the list test later expects on his row.
		bob = backEnd.state().newAccount("137" + (10000000 + State.randomInt(89999999)), "secret2");
		bob.nickName = "Bob";
		bob.avatorUrl = me.avatorUrl;
		peer = new RongIMClient();
		// Bob's own IM client: what he sends reaches the app through it, and what the app sends
		// lands in its inbox, which texts() reads.
		peer.connect(bob.rongCloudToken, null);
		connect();
	}

	/** The app's IM connection, as SplashLoadThread makes it. */
	private void connect() {
		ChatManager.getInstance(app).initRongCloud(true, app.userSession.rongToken, null);
		// Waits on the app's IM status, because initRongCloud connects in the background.
		await("the IM connection", () -> RongIM.getInstance().getCurrentConnectionStatus() == RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED);
	}

	/** My chat with Bob, with leftMillis to go. */
	private State.Chat chat(long leftMillis) {
		State.Chat c = backEnd.state().openChat(me.userId, bob.userId, 0);
		// Expiry is wall-clock based; leftMillis 0 makes the chat already expired, which the
		// time-up tests rely on.
		c.expireAt = System.currentTimeMillis() + leftMillis;
		return c;
	}

	private RongIMClient.Message bobSays(String text, RongIMClient.SendMessageCallback callback) {
		// Sends a private message addressed to Ann's user id; callback may be null when the test
		// does not check the outcome.
		return peer.sendMessage(RongIMClient.ConversationType.PRIVATE, Integer.toString(me.userId), TextMessage.obtain(text), callback);
	}

	private String lastFromBob() {
		ChatMessage msg = new ChatMessage();
		// Reads the newest stored message from Bob to Ann in the app database; null means none is
		// stored, as after a delete or while Bob is blocked.
		return db.loadLastChatMsg(msg, Integer.toString(bob.userId), Integer.toString(me.userId)) ? msg.subject : null;
	}

	private ChatPrivateAct open(FragmentActivity from) {
		// Takes the activity the host started, checks that it resolves to ChatPrivateAct and
		// builds it with that same intent; the method returns only once the remaining-time view
		// has text.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ChatPrivateAct.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		ChatPrivateAct chat = Robolectric.buildActivity(ChatPrivateAct.class, intent).setup().get();
		await("the remaining time", () -> chat.remainTimeView.getText().length() > 0);
		return chat;
	}

	/** Opens the chat with Bob as MainAct does after addchat (the chat id kept, buying on) or, with buy off, as a list row does. */
	private ChatPrivateAct open(State.Chat c, boolean buy) {
		ChatHistoryAct host = Robolectric.buildActivity(ChatHistoryAct.class).setup().get();
		UserInfo user = new UserInfo();
		user.userId = bob.userId;
		user.userName = bob.nickName;
		user.flag = c.id;
		// setReady(buy) decides whether the chat screen offers to buy time once it runs out;
		// timeUp waits for the buy dialog only when buy is true.
		ChatManager.getInstance(host).setReady(buy);
		ChatManager.getInstance(host).startPrivateChat(host, user, user.userName);
		return open(host);
	}

	private static List<String> texts(RongIMClient inbox) {
		List<String> texts = new ArrayList<String>();
		for (RongIMClient.Message m : inbox.inbox) {
			// Each entry is the message's extra, when set, joined to the text by a colon; for
			// example the purchase notice reads ordering:<Ann's id>-50, while plain texts have no
			// prefix.
			texts.add((m.getExtra() == null ? "" : m.getExtra() + ":") + ((TextMessage) m.getContent()).getContent());
		}
		return texts;
	}

	/**
	 * Depth-first search that returns the first view of the given type in child order, v itself
	 * included, or null if there is none.
	 */
	private static <T extends View> T first(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = first(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Null when no fragment with that tag is attached, which the rating tests use to see that a
	 * dialog is gone.
	 */
	private static DialogFragment dialog(FragmentActivity a, String tag) {
		return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Advances only the main looper's fake clock; no real time passes, so background threads get
	 * no time to finish.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static View item(AbsChatRongSecAct chat, int id) {
		return chat.morePopup.getContentView().findViewById(id);
	}

	private static String row(ListView list, int index, int id) {
		return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
	}

	/** Bob wrote "hello" in our chat (30 minutes left): the conversation list shows his row below the official account's. */
	private ChatHistoryAct listWithBob() {
		// Half a minute under 30 minutes, which Bob's row is expected to show as 00:30 below.
		chat(30 * MINUTE - 30000);
		bobSays("hello", null);
		await("the message stored", () -> "hello".equals(lastFromBob()));
		ChatHistoryAct history = Robolectric.buildActivity(ChatHistoryAct.class).setup().get();
		ListView list = history.findViewById(R.id.act_chat_history_list);
		// Two rows: the official account's at index 0 and Bob's at index 1.
		await("Bob's row", () -> list.getChildCount() == 2 && row(list, 1, R.id.item_chat_history_title).equals("Bob")
				&& row(list, 1, R.id.item_chat_history_time).equals("00:30"));
		return history;
	}

	@Test
	public void theConversationListShowsEachPeerRefreshesAndDeletesOnASwipe() throws Exception {
		ChatHistoryAct history = listWithBob();
		ListView list = history.findViewById(R.id.act_chat_history_list);
		assertEquals("hello", row(list, 1, R.id.item_chat_history_note));
		// One unread message so far; Bob's second message below raises the count to 2.
		assertEquals("1", row(list, 1, R.id.item_chat_history_unread));
		assertEquals(bob.avatorUrl, history.chatAdapter.items.get(1).localPath);

		bobSays("again", null);
		await("the list refreshed", () -> row(list, 1, R.id.item_chat_history_unread).equals("2"));
		assertEquals("again", row(list, 1, R.id.item_chat_history_note));
		ChatMessage before = history.chatAdapter.items.get(1);
		// Clicking the title reloads the list; the await wants item 1 to be a new object rather
		// than the old row, and treats a list briefly shorter than two items as not yet done.
		history.findViewById(R.id.act_chat_history_title).performClick();
		await("the reload", () -> {
			try {
				ChatMessage bobNow = history.chatAdapter.items.get(1);
				return bobNow != before && "Bob".equals(bobNow.content);
			} catch (IndexOutOfBoundsException e) {
				return false;
			}
		});
		assertEquals(2, history.chatAdapter.getCount());

		View bobRow = list.getChildAt(1);
		// A leftward swipe across Bob's row at its vertical middle: down at x 200, up at x 150
		// after 50 ms, which brings up the delete confirmation tagged sd.
		float y = bobRow.getTop() + bobRow.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, y, 0));
		idle(100);
		dialog(history, "sd").getView().findViewById(R.id.dlg_select_chater_ok).performClick();
		idle(100);
		// Confirming removes the row, the stored messages and the IM history for Bob.
		assertEquals(1, history.chatAdapter.getCount());
		assertNull(lastFromBob());
		assertTrue(RongIM.getInstance().getRongIMClient().getHistoryMessages(Integer.toString(bob.userId)).isEmpty());
	}

	@Test
	public void aTimedChatOpensFromItsRowCarriesTextBothWaysAndCountsDown() throws Exception {
		ChatHistoryAct history = listWithBob();
		ListView list = history.findViewById(R.id.act_chat_history_list);
		RongIM.getInstance().disconnect(false); // a dropped connection is made again as the chat opens
		// Clicks Bob's row at position 1, which starts the chat screen that open() builds.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ChatPrivateAct chat = open(history);
		assertEquals("00:30", chat.remainTimeView.getText().toString());
		// Opening the chat marks Bob's message as read, and the list row hides its unread badge in
		// response.
		await("read, the list hears it", () -> list.getChildAt(1).findViewById(R.id.item_chat_history_unread).getVisibility() == View.INVISIBLE);

		// The chat body sits under android.R.id.toggle; its first EditText and first Button serve
		// as the input box and the send button.
		View body = chat.findViewById(android.R.id.toggle);
		first(body, EditText.class).setText("how are you");
		first(body, Button.class).performClick();
		await("the text reaching Bob", () -> !peer.inbox.isEmpty());
		assertEquals(List.of("how are you"), texts(peer));
		ChatMessage mine = new ChatMessage();
		assertTrue(db.loadLastChatMsg(mine, Integer.toString(me.userId), Integer.toString(bob.userId)));
		assertEquals("how are you", mine.subject);

		bobSays("fine", null);
		ListView shown = first(body, ListView.class);
		// Three items after hello, how are you and fine; each item prints as name, colon, text.
		await("Bob's reply shown", () -> shown.getCount() == 3 && shown.getItemAtPosition(2).toString().equals("Bob: fine"));
		// Bob's reply must be stored and counted as read, because the chat with him is open.
		await("the reply stored and read", () -> "fine".equals(lastFromBob()) && db.getNotReadRecvMsgCount(bob.userId, me.userId) == 0);
	}

	@Test
	public void carolsMessageDuringTheChatWithBobStaysUnreadAndTheRefreshAddsHerRow() throws Exception {
		ChatHistoryAct history = listWithBob();
		ListView list = history.findViewById(R.id.act_chat_history_list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		open(history);
		// Carol is a third account, writing while Ann has Bob's chat open.
		State.Account carol = backEnd.state().newAccount("137" + (10000000 + State.randomInt(89999999)), "secret3");
		RongIMClient carolsClient = new RongIMClient();
		carolsClient.connect(carol.rongCloudToken, null);
		carolsClient.sendMessage(RongIMClient.ConversationType.PRIVATE, Integer.toString(me.userId), TextMessage.obtain("hi"), null);
		bobSays("after Carol", null);
		await("Bob's later message read", () -> "after Carol".equals(lastFromBob()) && db.getNotReadRecvMsgCount(bob.userId, me.userId) == 0);
		// Carol's hi stays unread, since only the open chat's messages are marked read.
		assertEquals(1, db.getNotReadRecvMsgCount(carol.userId, me.userId));

		// the reload builds its rows aside: the list's count changes only with the list told
		history.findViewById(R.id.act_chat_history_title).performClick();
		long end = System.currentTimeMillis() + 10000;
		// Polls real time until the reload has queued message 1120 on the list's handler; the
		// looper is not run, so the message stays queued and the adapter's count must still equal
		// the list's.
		while (!history.uiHandler.hasMessages(1120) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(list.getCount(), history.chatAdapter.getCount());
		// Running the looper delivers it, and the list gains Carol's row next to the official
		// account's and Bob's.
		await("Carol's row", () -> list.getChildCount() == 3);
	}

	/** At zero: the end note goes out once, the rating shows, and (after a match) the offer to buy time. */
	private ChatPrivateAct timeUp(State.Chat c, int coins, boolean buy) {
		// Coins are set both on the back end account and in the session, as a login would show
		// them.
		me.otwobi = coins;
		app.userSession.money = coins;
		ChatPrivateAct chat = open(c, buy);
		// Waits for the rating dialog and, only when buy is true, for the buy dialog as well.
		await("the rating and the offer", () -> dialog(chat, "ChatComment") != null && (!buy || dialog(chat, "buydlg") != null));
		assertEquals("00:00", chat.remainTimeView.getText().toString());
		// Bob's inbox receives the end note once the time has run out.
		await("the end note", () -> !peer.inbox.isEmpty());
		return chat;
	}

	private void buyAnHour(ChatPrivateAct chat, String expectedToast) {
		// OK buys an hour; the outcome is read from the latest toast.
		dialog(chat, "buydlg").getView().findViewById(R.id.dlg_buy_time_ok).performClick();
		await(expectedToast, () -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void buyingAnHourWhenTimeIsUpTakesTheCoinsExtendsTheChatAndTellsBob() {
		State.Chat c = chat(0);
		ChatPrivateAct chat = timeUp(c, 300, true);
		buyAnHour(chat, chat.getString(R.string.text_succ_buy_time));
		// 300 coins less the hour's price of 50 leaves 250, both on the back end and in the
		// session.
		assertEquals(250, me.otwobi);
		assertEquals(250, app.userSession.money);
		// 59 rather than 60 minutes leaves room for the time that passed since the purchase.
		assertTrue(c.expireAt > System.currentTimeMillis() + 59 * MINUTE);
		await("the new remaining time", () -> "01:00".equals(chat.remainTimeView.getText().toString()));
		await("Bob told", () -> texts(peer).contains("ordering:" + me.userId + "-50"));
		// Bob's inbox holds exactly the end note, followed by the ordering notice with Ann's id
		// and the 50 coins paid.
		assertEquals(List.of(chat.getString(R.string.text_chat_end_note), "ordering:" + me.userId + "-50"), texts(peer));
	}

	@Test
	public void whenBobBuysTimeTheChatSaysSoAndShowsTheNewTime() throws Exception {
		State.Chat c = chat(0);
		ChatPrivateAct chat = open(c, false);
		bob.otwobi = 100;
		// Bob places the order himself with his own access token: 50 coins for 60 more minutes on
		// chat c.
		ArrayList<BaseMessage> order = new ArrayList<BaseMessage>();
		order.add(new StringMessage("opType", "ordering"));
		order.add(new StringMessage("accessToken", bob.accessToken));
		order.add(new IntegerMessage("toUserId", me.userId));
		order.add(new IntegerMessage("otwobi", 50));
		order.add(new IntegerMessage("renewal", 60));
		order.add(new IntegerMessage("chatId", c.id));
		CompletableFuture<Boolean> done = new CompletableFuture<Boolean>();
		NetManager.getInstance(app, app).postRequest(ServerConfig.serverUrl, order, (ok, result, json, tag) -> done.complete(ok));
		assertTrue(done.get(10, TimeUnit.SECONDS));
		// Ann's chat shows a toast about Bob's order; the expected text names him and the 50
		// coins.
		await("the note", () -> "Bob50\u4e2a\u6c27\u6c14\u5e01\u4e0b\u5355\u6210\u529f".equals(ShadowToast.getTextOfLatestToast()));
		await("the new time", () -> "01:00".equals(chat.remainTimeView.getText().toString()));
	}

	@Test
	public void tooFewCoinsBuyNoTime() {
		State.Chat c = chat(0);
		// 10 coins are fewer than the hour's price of 50, so the purchase fails with the expected
		// toast.
		ChatPrivateAct chat = timeUp(c, 10, true);
		buyAnHour(chat, "\u6c27\u6c14\u5e01\u4e0d\u8db3");
		assertEquals(10, me.otwobi);
		// Nothing is charged, the chat stays expired, and the dialog stays open with OK enabled
		// again for a retry.
		assertTrue(c.expireAt <= System.currentTimeMillis());
		assertTrue(dialog(chat, "buydlg").isAdded());
		await("OK again, to retry", () -> dialog(chat, "buydlg").getView().findViewById(R.id.dlg_buy_time_ok).isEnabled());
	}

	@Test
	public void theRatingGoesToTheBackEndAndShowsOnceAsTheEndNote() throws Exception {
		// No coins and buying off: only the rating dialog appears.
		ChatPrivateAct chat = timeUp(chat(0), 0, false);
		View rate = dialog(chat, "ChatComment").getView();
		// Picks rating 3, which the back end records as point.
		rate.findViewById(R.id.dlg_comment_rating_3).performClick();
		((EditText) rate.findViewById(R.id.dlg_comment_input)).setText("nice talk");
		rate.findViewById(R.id.dlg_comment_submit).performClick();
		List<JSONObject> comments = ChatOps.data(backEnd.state()).comments;
		await("the rating", () -> !comments.isEmpty() && dialog(chat, "ChatComment") == null);
		JSONObject comment = comments.get(0);
		assertEquals(me.userId, comment.getInt("userId"));
		assertEquals(bob.userId, comment.getInt("toUserId"));
		assertEquals(3, comment.getInt("point"));
		assertEquals("nice talk", comment.getString("comment"));

		idle(11000); // two more ticks
		// After the further ticks the rating does not come back, and the end note has still gone
		// to Bob only once.
		assertNull(dialog(chat, "ChatComment"));
		assertEquals(List.of(chat.getString(R.string.text_chat_end_note)), texts(peer));
		ListView shown = first(chat.findViewById(android.R.id.toggle), ListView.class);
		// The chat's own message list also ends with the end note.
		assertTrue(shown.getItemAtPosition(shown.getCount() - 1).toString().endsWith(chat.getString(R.string.text_chat_end_note)));
	}

	@Test
	public void closingTheRatingLeavesTheChat() {
		ChatPrivateAct chat = timeUp(chat(0), 0, false);
		dialog(chat, "ChatComment").getView().findViewById(R.id.dlg_comment_close).performClick();
		idle(100);
		// Closing the rating finishes the chat screen.
		assertTrue(chat.isFinishing());
	}

	@Test
	public void aBlockedPeersMessagesStayOutUntilUnblocked() throws Exception {
		ChatPrivateAct chat = open(chat(30 * MINUTE - 30000), false);
		// The more button opens a popup; its forbid item blocks Bob, after which the popup shows
		// friend instead of forbid.
		chat.moreButton.performClick();
		assertTrue(chat.morePopup.isShowing());
		item(chat, R.id.pop_chat_more_forbid).performClick();
		await("blocked", () -> item(chat, R.id.pop_chat_more_friend).getVisibility() == View.VISIBLE && item(chat, R.id.pop_chat_more_forbid).getVisibility() == View.GONE);
		Set<String> blocked = ChatOps.data(backEnd.state()).blocked;
		// The back end keys a block as blocker id, then >, then blocked id; the app also keeps Bob
		// in its blackList.
		assertTrue(blocked.contains(me.userId + ">" + bob.userId));
		assertTrue(app.blackList.containsKey(bob.userId));
		AtomicReference<RongIMClient.ErrorCallback.ErrorCode> refused = new AtomicReference<>();
		bobSays("hey", new RongIMClient.SendMessageCallback() {
			public void onSuccess(int id) {
			}

			public void onError(int id, ErrorCode code) {
				refused.set(code);
			}

			public void onProgress(int id, int percent) {
			}
		});
		await("Bob refused", () -> refused.get() != null);
		// The IM rejects Bob's message as blacklisted, and nothing is stored from him.
		assertEquals(RongIMClient.ErrorCallback.ErrorCode.REJECTED_BY_BLACKLIST, refused.get());
		assertNull(lastFromBob());

		Field chatManager = ChatManager.class.getDeclaredField("instance"); // the app starts again:
		chatManager.setAccessible(true);
		chatManager.set(null, null);
		connect(); // the IM blacklist writes the defriend note
		ChatMessage note = new ChatMessage();
		// After the reconnect the defriend note is stored as Ann's last message to Bob.
		await("the defriend note", () -> db.loadLastChatMsg(note, Integer.toString(me.userId), Integer.toString(bob.userId)));
		assertEquals(chat.getString(R.string.text_defriend_note), note.subject);

		chat.moreButton.performClick();
		item(chat, R.id.pop_chat_more_friend).performClick();
		// Friend unblocks: forbid shows again, the back end key is gone, and Bob's next message is
		// stored again.
		await("unblocked", () -> item(chat, R.id.pop_chat_more_forbid).getVisibility() == View.VISIBLE);
		assertFalse(blocked.contains(me.userId + ">" + bob.userId));
		bobSays("hey again", null);
		await("Bob's message", () -> "hey again".equals(lastFromBob()));
	}

	/**
	 * Writes a solid red square, size pixels on a side, to the cache dir; different sizes give
	 * different files and bytes.
	 */
	private static File png(int size) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot" + size + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Clicks an image slot, takes the picker intent the complaint screen started for a result, and
	 * answers it with the file's URI as if the user had chosen it.
	 */
	private static void pick(ComplaintAct complaint, int slot, File image) {
		complaint.findViewById(slot).performClick();
		Intent picker = shadowOf(complaint).getNextStartedActivityForResult().intent;
		shadowOf(complaint).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
	}

	@Test
	public void aComplaintFromTheChatCarriesTheUploadedShots() throws Exception {
		ChatPrivateAct chat = open(chat(30 * MINUTE - 30000), false);
		chat.moreButton.performClick();
		item(chat, R.id.pop_chat_more_complaint).performClick();
		Intent intent = shadowOf(chat).getNextStartedActivity();
		// The complaint screen is started with Bob's id as touserid.
		assertEquals(bob.userId, intent.getIntExtra("touserid", 0));
		ComplaintAct complaint = Robolectric.buildActivity(ComplaintAct.class, intent).setup().get();
		File a = png(60);
		File b = png(80);
		pick(complaint, R.id.act_complaint_image_1, a);
		pick(complaint, R.id.act_complaint_image_2, b);
		complaint.findViewById(R.id.act_complaint_upload).performClick();
		List<JSONObject> complaints = ChatOps.data(backEnd.state()).complaints;
		await("the complaint", () -> !complaints.isEmpty());
		await("the toast", () -> "\u4e0a\u4f20\u6210\u529f\uff01".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(bob.userId, complaints.get(0).getInt("toUserId"));
		// Each uploaded image is downloaded from its back end URL and compared by Base64 with the
		// files picked; a set is used, so upload order is not checked.
		JSONArray images = complaints.get(0).getJSONArray("images");
		Set<String> sent = new HashSet<>();
		for (int i = 0; i < images.length(); i++) {
			try (InputStream in = new URL(images.getString(i)).openStream()) {
				sent.add(Base64.getEncoder().encodeToString(in.readAllBytes()));
			}
		}
		assertEquals(Set.of(base64(a), base64(b)), sent);
	}

	private static String base64(File f) throws Exception {
		return Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void aComplaintWithoutShotsGoesAtOnce() throws Exception {
		// Opened directly with Bob's id and no image picked, upload sends the complaint with an
		// empty image list.
		Intent intent = new Intent(app, ComplaintAct.class).putExtra("touserid", bob.userId);
		Robolectric.buildActivity(ComplaintAct.class, intent).setup().get().findViewById(R.id.act_complaint_upload).performClick();
		List<JSONObject> complaints = ChatOps.data(backEnd.state()).complaints;
		await("the complaint", () -> !complaints.isEmpty());
		assertEquals(0, complaints.get(0).getJSONArray("images").length());
	}
}
