/*
 * Exercises MainAct against the test back end and the IM kit. It covers matching by holding the
 * earth button, the gender and tag filter, the seller's order list with its locked refresh and
 * grabs, the unread badge, the navigation buttons and the start-up work. setUp routes every
 * back-end call into calls as "opType -> status", so tests can count search rounds and check call
 * order. Helpers create other accounts with an avatar and voice URL and send requests as them
 * through NetManager. Others find order rows and matched users on screen; because network and IM
 * work is asynchronous, most checks wait through await.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.util.AppUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.time.Duration;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.BackEnd;
import standin.State;

/** The main screen: matching a chat partner, the filters, the sellers' orders, the unread badge and the navigation. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private BackEnd backEnd;
	private State state;
	/** The back end's calls of this test, "opType -> status". */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() {
		backEnd = TestSupport.start();
		state = backEnd.state();
		// every sound plays (the app's raw sounds and the partners' voices)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// a fresh process: the IM kit is not connected yet
		RongIM.getInstance().disconnect(false);
		// Logging is hooked up after the IM disconnect. tearDown swaps in a no-op sink, so calls
		// stops growing once the test ends.
		backEnd.setLog(calls::add);
	}

	@After
	public void tearDown() {
		backEnd.setLog(line -> { });
	}

	/** Another user with a complete profile; authenticated ones are the partners match offers. */
	private State.Account user(String nick, int gender, boolean authenticated, Integer... tags) {
		// Each account gets a random phone number starting with 138. For example, randomInt
		// returning 5 gives "13810000005".
		State.Account a = state.newAccount("138" + (10000000 + State.randomInt(89999999)), "secret2");
		a.nickName = nick;
		a.gender = gender;
		Bitmap avatar = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		avatar.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
		// A 32 by 32 red PNG served at /files/partner_<id>.png becomes the avatar. The voice URL
		// is only a path, which the media info provider in setUp lets play.
		state.putFile("partner_" + a.userId + ".png", png.toByteArray());
		a.avatorUrl = backEnd.root() + "/files/partner_" + a.userId + ".png";
		a.audioUrl = backEnd.root() + "/files/voice_" + a.userId + ".mp3";
		a.authenticateStatus = authenticated ? 1 : 0;
		a.tagIds.addAll(List.of(tags));
		return a;
	}

	private static void touch(View v, int action) {
		// Down or up at (10, 10) with the current uptime as both down time and event time, so the
		// press-and-hold handling sees a real press.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	/** Sends an API request as another user (on his own device) through the app's envelope; returns the reply's status. */
	private static int post(State.Account as, String opType, String key, int value, Integer... tagIds) throws Exception {
		ApplicationEx app = (ApplicationEx) RuntimeEnvironment.getApplication();
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		params.add(new StringMessage("accessToken", as.accessToken));
		params.add(new StringMessage("opType", opType));
		params.add(new IntegerMessage(key, value));
		// The reply arrives through the listener, and the future turns it into a blocking result.
		// get throws TimeoutException after 10 s. result.category carries the reply status, which
		// the tests expect to be 0 on success.
		CompletableFuture<Integer> status = new CompletableFuture<Integer>();
		NetManager.getInstance(app, app).postRequestWithIds(ServerConfig.serverUrl, params, "tagIds", List.of(tagIds),
				(ok, result, json, tag) -> status.complete(result.category), null);
		return status.get(10, TimeUnit.SECONDS);
	}

	/** The users on the matched page (centre, left, right). */
	private static List<UserInfo> matched(MainAct main) {
		// Only heads holding a UserInfo tag are counted, so empty positions are skipped. Order is
		// centre, left, right.
		List<UserInfo> users = new ArrayList<UserInfo>();
		for (View head : new View[] { main.matchedIconHead, main.matchedLeftHead, main.matchedRightHead }) {
			if (head.getTag() != null) {
				users.add((UserInfo) head.getTag());
			}
		}
		return users;
	}

	/** The logged-in user has passed the identity check: he sees the buyers' requests. */
	private State.Account seller(String nick, int gender) throws Exception {
		State.Account me = TestSupport.loggedIn(nick, gender);
		me.authenticateStatus = 1;
		ApplicationEx app = (ApplicationEx) RuntimeEnvironment.getApplication();
		// The app's stored session is updated and saved as well as the back end's account, so
		// MainAct sees the seller status when it starts.
		app.userSession.authenticateStatus = 1;
		app.userSession.saveUserInfo(app);
		return me;
	}

	/** Opens the orders page and refreshes the list until it shows the buyer; returns his row's grab button. */
	private static Button orderOf(MainAct main, State.Account buyer) {
		main.findViewById(R.id.bt_main_order).performClick();
		// Refresh is tapped right after opening the page, so a request posted before the screen
		// opened gets fetched.
		main.findViewById(R.id.iv_order_refresh).performClick();
		ListView list = main.findViewById(R.id.lve_order_list);
		await("the buyer's request", () -> rowOf(list, buyer) != null);
		return rowOf(list, buyer).findViewById(R.id.item_chat_order_chick);
	}

	private static View rowOf(ListView list, State.Account buyer) {
		// Searches only laid-out children, so the buyer's row must be on screen. null means it is
		// not shown yet, which await keeps polling.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.item_chat_order_name);
			if (buyer.nickName.equals(name.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void holdingTheEarthMatchesPartnersAndChoosingOneOpensThePrivateChat() throws Exception {
		State.Account me = TestSupport.loggedIn("Buyer", 1);
		user("Lily", 2, true);
		user("Rose", 2, true);
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();

		// Pressing starts the search. The matched page is pager item 2, and item 0 is the search
		// page the screen returns to.
		touch(main.findViewById(R.id.iv_main_earth_btn), MotionEvent.ACTION_DOWN);
		await("the matched page", () -> main.viewPager.getCurrentItem() == 2);
		touch(main.findViewById(R.id.iv_main_earth_btn), MotionEvent.ACTION_UP);
		await("the partners' avatars", () -> main.matchedIconHead.getDrawable() != null && main.matchedRightHead.getDrawable() != null);
		UserInfo centre = (UserInfo) main.matchedIconHead.getTag();
		UserInfo right = (UserInfo) main.matchedRightHead.getTag();
		// the voice of the centre user plays until stopped
		main.playButton.performClick();
		assertEquals(View.VISIBLE, main.pauseButton.getVisibility());
		assertNotNull(main.matchedIconHead.getAnimation());
		main.pauseButton.performClick();
		assertEquals(View.VISIBLE, main.playButton.getVisibility());
		// the right user comes to the centre
		main.matchedRightHead.performClick();
		assertEquals(right, main.matchedIconHead.getTag());
		assertEquals(centre, main.matchedRightHead.getTag());
		// the centre user's picture fills the background
		await("the background", () -> main.rootView.getBackground() instanceof BitmapDrawable);

		// A tap on the centre card shows the "scd" dialog. Cancel closes it without a chat; the
		// second tap is confirmed with OK.
		View middle = main.findViewById(R.id.unit_matched_user_middle);
		middle.performClick();
		await("the dialog", () -> main.getSupportFragmentManager().findFragmentByTag("scd") != null);
		DialogFragment dlg = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("scd");
		dlg.getDialog().findViewById(R.id.dlg_select_chater_cancel).performClick();
		await("the dialog closes", () -> main.getSupportFragmentManager().findFragmentByTag("scd") == null);
		middle.performClick();
		await("the dialog", () -> main.getSupportFragmentManager().findFragmentByTag("scd") != null);
		((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("scd")).getDialog()
				.findViewById(R.id.dlg_select_chater_ok).performClick();
		await("the private chat", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals("io.rong.intent.action.PRIVATE_CHAT", chat.getAction());
		assertEquals(Integer.toString(right.userId), chat.getStringExtra("targetId"));
		// Both calls returned status 0, and matchResult was logged before addchat.
		assertTrue(calls.indexOf("matchResult -> 0") >= 0 && calls.indexOf("matchResult -> 0") < calls.indexOf("addchat -> 0"));
		// The newest chat record links the user to the chosen partner. Its id is the flag of
		// ChatManager's current target.
		State.Chat made = state.chats().get(state.chats().size() - 1);
		assertEquals(me.userId, made.userId);
		assertEquals(right.userId, made.toUserId);
		assertEquals(made.id, ChatManager.getInstance(main).getChatTarget().flag);
		ChatPrivateAct privateAct = Robolectric.buildActivity(ChatPrivateAct.class, chat).setup().get();
		assertEquals(right.userId, privateAct.chatUser.userId);
		// Once the chat is started, MainAct returns its pager to the search page.
		await("the search page", () -> main.viewPager.getCurrentItem() == 0);
	}

	@Test
	public void theFilterGoesWithTheMatchAndDecidesWhoIsOffered() throws Exception {
		TestSupport.loggedIn("Picky", 2);
		State.Account fit = user("Max", 1, true, 10001, 10005);
		State.Account woman = user("Eve", 2, true, 10001);
		State.Account untagged = user("Bob", 1, true, 10002);
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();

		// titleButton shows the filter panel, and rb_man sets genderFilter to 1.
		main.titleButton.performClick();
		assertEquals(View.VISIBLE, main.titleChoiceLayout.getVisibility());
		((RadioButton) main.findViewById(R.id.rb_man)).performClick();
		assertEquals(1, main.genderFilter);
		// Four tags are tapped. The fourth is refused with a toast and keeps its white text, so it
		// is not selected. Tapping labels 12 and 13 again deselects them and leaves label 11
		// alone.
		for (int id : new int[] { R.id.tv_popu_label11, R.id.tv_popu_label12, R.id.tv_popu_label13, R.id.tv_popu_label14 }) {
			main.findViewById(id).performClick();
		}
		// a fourth tag is refused
		assertEquals("标签只能选择三个！", ShadowToast.getTextOfLatestToast());
		TextView fourth = main.findViewById(R.id.tv_popu_label14);
		assertEquals(main.getResources().getColor(R.color.white), fourth.getCurrentTextColor());
		main.findViewById(R.id.tv_popu_label12).performClick();
		main.findViewById(R.id.tv_popu_label13).performClick();

		touch(main.findViewById(R.id.iv_main_earth_btn), MotionEvent.ACTION_DOWN);
		// Pressing the earth hides the filter panel.
		assertEquals(View.INVISIBLE, main.titleChoiceLayout.getVisibility());
		await("the matched page", () -> main.viewPager.getCurrentItem() == 2);
		List<Integer> ids = new ArrayList<Integer>();
		for (UserInfo u : matched(main)) {
			ids.add(u.userId);
			assertEquals(1, u.userSex);
			assertTrue(state.account(u.userId).tagIds.contains(10001));
		}
		// Max, a man with 10001, is offered. Eve, a woman, and Bob, a man without 10001, are not.
		assertTrue(ids.contains(fit.userId));
		assertFalse(ids.contains(woman.userId) || ids.contains(untagged.userId));
	}

	@Test
	public void withNoOneFittingTheSearchGoesOnWhileHeldAndStopsOnRelease() throws Exception {
		TestSupport.loggedIn("Lonely", 2);
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		main.findViewById(R.id.rb_man).performClick();
		// Gender man with labels 22 to 24; no other account exists, so nothing fits.
		for (int id : new int[] { R.id.tv_popu_label22, R.id.tv_popu_label23, R.id.tv_popu_label24 }) {
			main.findViewById(id).performClick();
		}
		View earth = main.findViewById(R.id.iv_main_earth_btn);
		long before = System.currentTimeMillis();
		touch(earth, MotionEvent.ACTION_DOWN);
		// the press does not hold up the screen
		assertTrue(System.currentTimeMillis() - before < 1000);
		assertEquals(View.VISIBLE, main.searchHeadLayout.getVisibility());
		// Two successful match calls while held show that the search repeats.
		await("a second search round while held", () -> Collections.frequency(calls, "match -> 0") >= 2);
		touch(earth, MotionEvent.ACTION_UP);
		assertEquals(View.VISIBLE, main.searchDemoImage.getVisibility());
		assertEquals(View.INVISIBLE, main.searchHeadLayout.getVisibility());
		int rounds = Collections.frequency(calls, "match -> 0");
		// After release, 2.5 s of real time and an idled main looper must bring no further match
		// call. The pager stays on the search page with no matched users.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rounds, Collections.frequency(calls, "match -> 0"));
		assertEquals(0, main.viewPager.getCurrentItem());
		assertTrue(matched(main).isEmpty());
	}

	@Test
	public void aSellerGrabsABuyersRequestAndGreetsHimByIm() throws Exception {
		State.Account me = seller("Ann", 2);
		State.Account buyer = user("Tom", 1, false);
		// Tom is not authenticated and posts a match request for gender 2 with two tags. Ann, as
		// the seller, sees it in her order list with the tags' names in the label.
		assertEquals(0, post(buyer, "match", "gender", 2, 10001, 10003));
		RongIMClient buyerIm = new RongIMClient();
		// Tom's own IM client is where the seller's greeting is later received.
		buyerIm.connect(buyer.rongCloudToken, null);
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();

		// Time is taken just before the refresh so the 7 s lock can be measured from it.
		long refreshed = SystemClock.uptimeMillis();
		Button grab = orderOf(main, buyer);
		TextView needs = rowOf(main.findViewById(R.id.lve_order_list), buyer).findViewById(R.id.item_chat_order_label);
		assertEquals("需要： 呆萌 成熟 ", needs.getText().toString());
		// the refresh is locked for 7 s
		TextView refresh = main.findViewById(R.id.iv_order_refresh);
		// One second of main-looper time later the refresh is still disabled. It re-enables no
		// sooner than 7000 ms after the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(refresh.isEnabled());
		await("the refresh unlocks", refresh::isEnabled);
		assertTrue(SystemClock.uptimeMillis() - refreshed >= 7000);

		grab.performClick();
		// After a successful grab the button shows the success text and is no longer clickable.
		// The first IM message Tom gets comes from Ann and holds the app's first-chat text.
		await("the grab", () -> "抢单成功".contentEquals(grab.getText()));
		assertFalse("a taken order is not grabbed again", grab.isClickable());
		RongIMClient.Message first = buyerIm.inbox.poll(10, TimeUnit.SECONDS);
		assertEquals(Integer.toString(me.userId), first.getSenderUserId());
		assertEquals(main.getString(R.string.text_chat_first_text), ((TextMessage) first.getContent()).getContent());
	}

	@Test
	public void aRequestAnotherSellerTookFirstIsLost() throws Exception {
		seller("Kim", 2);
		State.Account rival = user("Sue", 2, true);
		State.Account buyer = user("Ned", 1, false);
		assertEquals(0, post(buyer, "match", "gender", 3));
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		Button grab = orderOf(main, buyer);

		// Sue, an authenticated rival, takes Ned's request with rushOrder before Kim taps, so
		// Kim's grab shows the failure text.
		assertEquals(0, post(rival, "rushOrder", "toUserId", buyer.userId));
		grab.performClick();
		await("the lost grab", () -> "抢单失败".contentEquals(grab.getText()));
	}

	@Test
	public void theBadgeCountsUnreadMessagesAndTheBarOpensTheOtherScreens() throws Exception {
		State.Account me = TestSupport.loggedIn("Reader", 1);
		State.Account amy = user("Amy", 2, false);
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		RongIMClient amyIm = new RongIMClient();
		amyIm.connect(amy.rongCloudToken, null);
		TextView badge = main.findViewById(R.id.iv_main_private_notread);
		assertEquals(View.GONE, badge.getVisibility());

		// Two messages from Amy make the badge show 2.
		amyIm.sendMessage(RongIMClient.ConversationType.PRIVATE, Integer.toString(me.userId), TextMessage.obtain("hi"), null);
		amyIm.sendMessage(RongIMClient.ConversationType.PRIVATE, Integer.toString(me.userId), TextMessage.obtain("there"), null);
		await("the badge", () -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()));
		// the chat screen marks the conversation read
		DBManager.getInstance(main).setMsgAlreadyReadMark(amy.userId, me.userId);
		main.sendBroadcast(new Intent("CHAT_READ_DONE"));
		await("the badge goes", () -> badge.getVisibility() == View.GONE);

		// The menu icon opens PersionInfoAct and the letter icon opens ChatHistoryAct.
		main.findViewById(R.id.iv_main_menu).performClick();
		opens(main, PersionInfoAct.class);
		main.findViewById(R.id.iv_main_private_letter).performClick();
		opens(main, ChatHistoryAct.class);
		// without the identity check the orders page only offers it
		main.findViewById(R.id.bt_main_order).performClick();
		// Reader's status was never set to 1, so the order list stays invisible and
		// ll_order_nopass opens DataCheckAct.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.lve_order_list).getVisibility());
		main.findViewById(R.id.ll_order_nopass).performClick();
		opens(main, DataCheckAct.class);
	}

	/**
	 * Asserts the next started screen is of the given class, then builds it from that intent, so
	 * its start-up must not throw.
	 */
	private static void opens(MainAct main, Class<? extends Activity> screen) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(screen, intent).setup();
	}

	@Test
	public void theMainScreenConnectsImFetchesTheUploadTokenAndRecordsTheVersion() throws Exception {
		State.Account me = TestSupport.loggedIn("Starter", 1);
		// after a restart the IM token is read from the stored session
		((ApplicationEx) RuntimeEnvironment.getApplication()).userSession.rongToken = "";
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		// With the in-memory token emptied, MainAct still connects the IM kit as this user.
		assertEquals(Integer.toString(me.userId), RongIM.getInstance().getRongIMClient().getCurrentUserId());
		DBManager db = DBManager.getInstance(main);
		// The value stored under "tokenqiniu" must be an upload token the back end issued.
		// "current_vercode" must hold the app's version code.
		await("the upload token", () -> state.isUploadToken(db.getValue("tokenqiniu")));
		assertEquals(AppUtil.getVersionCode(main), db.getValue("current_vercode"));
	}
}
