/*
 * Tests buying a seller's service from a private chat. openWithCoins sets up the back end, the
 * session and the chat, then opens the more popup and picks the buy item. It waits for the buy
 * dialog's list and selects "walk", priced at 40. Each test then presses OK and checks the coins
 * both in the app session and in the back-end accounts kept in the fields.
 */
package com.telvinex.occasion.dlg;

import static com.telvinex.occasion.TestSupport.await;
import static com.telvinex.occasion.act.ServicesTest.row;
import static com.telvinex.occasion.act.ServicesTest.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.act.ChatPrivateAct;
import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.model.UserInfo;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceOps;
import standin.State;

/** Buying a chat partner's service from the chat's "立即下单" item (BuyServiceDlg). */
@RunWith(RobolectricTestRunner.class)
public class BuyServiceTest {

	private ApplicationEx app;
	private State.Account me;
	private State.Account seller;
	private ChatPrivateAct chat;

	/** The chat with a seller of a released "walk" (40 coins) and an unreleased "draft"; me with coins; the buy dialog open. */
	private BuyServiceDlg openWithCoins(int coins) throws Exception {
		State state = TestSupport.start().state();
		seller = state.newAccount("13900000001", "secret");
		service(ServiceOps.data(state), seller.userId, "walk", 40, true);
		service(ServiceOps.data(state), seller.userId, "draft", 10, false);
		me = TestSupport.loggedIn("Ann", 2);
		me.otwobi = coins;
		app = (ApplicationEx) RuntimeEnvironment.getApplication();
		app.userSession.money = coins;
		UserInfo peer = new UserInfo();
		peer.userId = seller.userId;
		// ChatManager's chatTarget is private, so reflection sets it to a UserInfo carrying the
		// seller's id before the chat screen is built.
		Field target = ChatManager.class.getDeclaredField("chatTarget");
		target.setAccessible(true);
		target.set(ChatManager.getInstance(app), peer);
		Intent intent = new Intent(app, ChatPrivateAct.class).putExtra("targetId", "" + seller.userId);
		chat = Robolectric.buildActivity(ChatPrivateAct.class, intent).setup().get();

		chat.findViewById(R.id.rc_more).performClick();
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.pop_chat_more_buy).performClick();
		// Idling the main looper runs the dialog's fragment transaction, so it can be found by its
		// "buyservice" tag.
		shadowOf(Looper.getMainLooper()).idle();
		BuyServiceDlg dlg = (BuyServiceDlg) chat.getSupportFragmentManager().findFragmentByTag("buyservice");
		ListView list = dlg.getView().findViewById(R.id.act_buy_service_list);
		await("the seller's services", () -> row(list, "walk") != null);
		assertNull(row(list, "draft")); // not released
		// The unreleased draft is not listed, which leaves walk as the row at position 0.
		list.performItemClick(row(list, "walk"), 0, 0);
		return dlg;
	}

	@Test
	public void aPeersServiceIsBoughtWithCoins() throws Exception {
		openWithCoins(100).getView().findViewById(R.id.dlg_buy_ok).performClick();
		// 100 coins minus the 40-coin price leave 60.
		await("the purchase", () -> app.userSession.money == 60);
		await("the dialog closes", () -> chat.getSupportFragmentManager().findFragmentByTag("buyservice") == null);
		assertEquals(60, me.otwobi);
		// The seller starts at zero and receives the full 40.
		assertEquals(40, seller.otwobi);
		assertEquals(chat.getString(R.string.text_succ_buy_time), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tooFewCoinsBuyNothingAndLetTheUserTryAgain() throws Exception {
		BuyServiceDlg dlg = openWithCoins(30);
		View ok = dlg.getView().findViewById(R.id.dlg_buy_ok);
		ok.performClick();
		// 30 coins are fewer than the 40 the service costs, so the purchase is refused with a
		// toast.
		await("the refusal", () -> "氧气币不足".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the OK button must become enabled again, so the user can retry.
		await("OK again", ok::isEnabled);
		assertEquals(30, app.userSession.money);
		assertEquals(30, me.otwobi);
		// No coins moved: my session, my account and the seller are all unchanged.
		assertEquals(0, seller.otwobi);
	}
}
