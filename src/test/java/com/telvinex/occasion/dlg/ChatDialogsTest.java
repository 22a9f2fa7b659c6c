/*
 * Tests the chat dialogs, each shown over a chat screen made from a ChatPair, whose me, peer and
 * backEnd the tests read. show() adds the dialog under the tag "dialog" and idles the main looper,
 * so its view exists before click() looks up buttons in it. awaitToast polls until the latest
 * toast has the given text. close() runs after every test and releases whatever pair that test
 * made.
 */
package com.telvinex.occasion.dlg;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.telvinex.occasion.ChatPair;
import com.telvinex.occasion.R;
import com.telvinex.occasion.act.ChatPrivateAct;
import com.telvinex.occasion.act.ChatSingleAct;
import com.telvinex.occasion.act.PayChannelAct;

import io.rong.imkit.RongIM;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** The chat dialogs, each shown by the chat screen its code is called from (ChatSingleAct or the IM kit's ChatPrivateAct). */
@RunWith(RobolectricTestRunner.class)
public class ChatDialogsTest {

	private ChatPair pair;

	@After
	public void close() {
		// A test that failed before making a pair leaves the field null.
		if (pair != null) {
			pair.close();
		}
	}

	private ChatSingleAct singleChat(int coins) throws Exception {
		pair = new ChatPair(coins);
		return Robolectric.buildActivity(ChatSingleAct.class, pair.singleChat(true)).setup().get();
	}

	private ChatPrivateAct privateChat() throws Exception {
		pair = new ChatPair(100);
		return pair.privateChat();
	}

	private static <T extends DialogFragment> T show(FragmentActivity host, T dialog) {
		dialog.show(host.getSupportFragmentManager(), "dialog");
		// DialogFragment.show commits its transaction asynchronously; without this idle, getView()
		// would still be null in click().
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return dialog;
	}

	private static void click(DialogFragment dialog, int id) {
		dialog.getView().findViewById(id).performClick();
	}

	private static void awaitToast(String text) {
		await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void buyTimeExBuysTheChosenTimeAndOpensTheChat() throws Exception {
		ChatSingleAct host = singleChat(300);
		BuyTimeExDlg dialog = show(host, BuyTimeExDlg.newInstance(host, host.chatUser));
		click(dialog, R.id.dlg_buy_time_one_day_btn);
		click(dialog, R.id.dlg_buy_time_ok);

		awaitToast(host.getString(R.string.text_succ_buy_time));
		// The one-day choice costs 200 here: 300 coins leave 100.
		assertEquals(100, pair.me.otwobi);
		State.Chat chat = pair.backEnd.state().chats().get(0);
		assertEquals(pair.peer.userId, chat.toUserId);
		// One day is 1440 minutes; checking for more than 1439 leaves a minute of slack for the
		// time the test takes.
		assertTrue(chat.expireAt - System.currentTimeMillis() > 1439 * 60000L);
		Intent open = shadowOf(host).getNextStartedActivity();
		// The chat opens through the IM kit's private-chat action, with the peer's id as a string
		// extra.
		assertEquals(RongIM.ACTION_PRIVATE_CHAT, open.getAction());
		assertEquals("" + pair.peer.userId, open.getStringExtra("targetId"));
		await("the dialog closes", () -> !dialog.isAdded());
	}

	@Test
	public void buyTimeExWithTooFewCoinsOffersARecharge() throws Exception {
		ChatSingleAct host = singleChat(20);
		BuyTimeExDlg dialog = show(host, BuyTimeExDlg.newInstance(host, host.chatUser));
		// With 20 coins the OK leads to the recharge dialog tagged "recharge" instead of a
		// purchase. No coins are taken, and OK stays enabled.
		click(dialog, R.id.dlg_buy_time_ok);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(host.getSupportFragmentManager().findFragmentByTag("recharge"));
		assertEquals(20, pair.me.otwobi);
		assertTrue(dialog.okView.isEnabled());
	}

	@Test
	public void timeOverOpensTheRechargeThatThePaymentLeavesUnpaid() throws Exception {
		ChatSingleAct host = singleChat(0);
		TimeOverDlg dialog = show(host, TimeOverDlg.newInstance(host));
		// With no coins, OK closes the time-over dialog and opens the recharge dialog. Pressing
		// the recharge OK ends in the toast awaited below.
		click(dialog, R.id.dlg_time_over_ok);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		RechargeDlg recharge = (RechargeDlg) host.getSupportFragmentManager().findFragmentByTag("recharge");
		assertFalse(dialog.isAdded());
		click(recharge, R.id.dlg_recharge_ok);
		awaitToast("\u652f\u4ed8\u5b9d\u7761\u7740\u4e86\uff0c\u7a0d\u540e\u5904\u7406");
	}

	@Test
	public void chatRechargePicksAnAmountAndOpensThePaymentChannels() throws Exception {
		ChatPrivateAct host = privateChat();
		ChatRechargeDlg dialog = show(host, ChatRechargeDlg.newInstance(host));
		TextView amount = dialog.getView().findViewById(R.id.dlg_recharge);
		// The amount starts at 30.
		assertEquals("30", amount.getText().toString());
		click(dialog, R.id.dlg_recharge_200);
		click(dialog, R.id.dlg_recharge_add);
		click(dialog, R.id.dlg_recharge_add);
		click(dialog, R.id.dlg_recharge_cut);
		// Picking 200, adding twice and cutting once gives 210, so each add or cut steps by 10:
		// 200 + 10 + 10 − 10.
		assertEquals("210", amount.getText().toString());
		click(dialog, R.id.dlg_recharge_ok);

		Intent pay = shadowOf(host).getNextStartedActivity();
		assertEquals(PayChannelAct.class.getName(), pay.getComponent().getClassName());
		// The amount reaches PayChannelAct as the int extra "amount", and the dialog is gone once
		// the looper idles.
		assertEquals(210, pay.getIntExtra("amount", 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isAdded());
	}

	@Test
	public void aTruthWordIsAskedForOnce() throws Exception {
		ChatPrivateAct host = privateChat();
		click(show(host, TruthWordSureDlg.newInstance(host)), R.id.dlg_select_chater_ok);
		awaitToast("\u7533\u8bf7\u6210\u529f\uff0c\u8bf7\u7b49\u5f85");
		// The back end records the application as "truthWord" plus my id and the peer's joined by
		// ">". The second attempt below is refused with a different toast, and that dialog closes.
		assertTrue(pair.gifts().applications.contains("truthWord " + pair.me.userId + ">" + pair.peer.userId));

		TruthWordSureDlg again = show(host, TruthWordSureDlg.newInstance(host));
		click(again, R.id.dlg_select_chater_ok);
		awaitToast("\u5df2\u7ecf\u7533\u8bf7\u8fc7\u4e86\uff0c\u4e0d\u80fd\u91cd\u590d\u7533\u8bf7");
		await("the dialog closes", () -> !again.isAdded());
	}

	@Test
	public void aTruthWordAskedAgainSendsItsText() throws Exception {
		ChatPrivateAct host = privateChat();
		// The last argument is the text; the test expects it to arrive at the peer as a
		// TextMessage.
		TruthWordAgainSureDlg dialog = TruthWordAgainSureDlg.newInstance(host, pair.peer.userId, pair.me.userId, 2, "\u518d\u8bf4\u4e00\u6b21");
		click(show(host, dialog), R.id.dlg_select_chater_ok);
		// toPeer gives the message delivered to the peer, and its content must be exactly the text
		// passed to newInstance.
		assertEquals("\u518d\u8bf4\u4e00\u6b21", ((TextMessage) pair.toPeer().getContent()).getContent());
		awaitToast("\u53d1\u9001\u6210\u529f");
		assertTrue(pair.gifts().applications.contains("truthWordAgain " + pair.me.userId + ">" + pair.peer.userId));
	}

	@Test
	public void anO2OnceIsAskedFor() throws Exception {
		ChatPrivateAct host = privateChat();
		O2OnceSureDlg dialog = show(host, O2OnceSureDlg.newInstance(host));
		click(dialog, R.id.dlg_select_once_ok);
		awaitToast("\u7533\u8bf7\u6210\u529f");
		// Recorded as "o2Once" from me to the peer.
		assertTrue(pair.gifts().applications.contains("o2Once " + pair.me.userId + ">" + pair.peer.userId));
		await("the dialog closes", () -> !dialog.isAdded());
	}

	@Test
	public void theGradeClosesOnATap() throws Exception {
		ChatPrivateAct host = privateChat();
		GradeDlg dialog = show(host, GradeDlg.newInstance());
		// One tap on grade_show_true dismisses the dialog, and the idle runs the removal.
		click(dialog, R.id.grade_show_true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isAdded());
	}
}
