/*
 * Covers the recharge screen's channel buttons. A tap asks the back end for a trade and a charge,
 * and then starts the WeChat entry activity for a result. That activity is built by hand from the
 * captured intent, and its result is fed back to the screen, because separately built Robolectric
 * activities do not pass results to each other. One test sees a charge come back unpaid, and the
 * other sends an amount the back end refuses before any channel opens.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceOps;
import standin.State;

/** Paying through a channel (PayChannelAct): the channel stand-in answers not paid. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelTest {

	@Test
	public void anUnpaidChargeIsToldAndCreditsNothing() throws Exception {
		// The data is kept so the trades the back end records can be inspected after the taps.
		ServiceOps.Data data = ServiceOps.data(TestSupport.start().state());
		State.Account me = TestSupport.loggedIn("Ann", 2);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayChannelAct.class).putExtra("amount", 100);
		PayChannelAct act = Robolectric.buildActivity(PayChannelAct.class, intent).setup().get();
		act.findViewById(R.id.act_dlg_wxpay).performClick();
		await("the charge", () -> shadowOf(act).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pay = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(WXPayEntryActivity.class.getName(), pay.intent.getComponent().getClassName());
		JSONObject charge = new JSONObject(pay.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		assertEquals("wx", charge.getString("channel"));
		assertEquals(1000, charge.getInt("amount")); // 100 coins are 10 yuan, in fen
		// The trade is recorded in yuan, so 100 coins give 10, while the charge above is in fen.
		assertEquals(10, data.trades.get(data.trades.size() - 1).amount);

		WXPayEntryActivity channel = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).setup().get();
		// The entry activity finishes during setup, with a result that says the payment did not
		// complete.
		assertTrue(channel.isFinishing());
		shadowOf(act).receiveResult(pay.intent, shadowOf(channel).getResultCode(), shadowOf(channel).getResultIntent());
		await("the message", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(act.isFinishing());
		assertFalse(data.trades.get(data.trades.size() - 1).paid);
		// An unpaid trade leaves the account's coin balance at zero.
		assertEquals(0, me.otwobi);
	}

	@Test
	public void anAmountUnderOneYuanGetsNoChargeAndTheScreenCloses() throws Exception {
		ServiceOps.Data data = ServiceOps.data(TestSupport.start().state());
		TestSupport.loggedIn("Ann", 2);
		// 5 coins are half a yuan at the rate of 10 coins per yuan checked above, which is below
		// the smallest amount the back end takes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayChannelAct.class).putExtra("amount", 5);
		PayChannelAct act = Robolectric.buildActivity(PayChannelAct.class, intent).setup().get();
		act.findViewById(R.id.act_dlg_alipay).performClick();
		await("the refusal", () -> "请求参数错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(act.isFinishing());
		// The request is refused before a trade is stored, and no channel activity is started.
		assertTrue(data.trades.isEmpty());
		assertEquals(null, shadowOf(act).getNextStartedActivityForResult());
	}
}
