/*
 * Drives the wallet screen against the back end that TestSupport starts, with the account holding
 * 800 coins on the back end and in the app's session. Each test opens the recharge or withdraw
 * dialog, which it finds by fragment tag. It then uses await for toasts and view changes that
 * background work produces, and checks the back end's recharge orders and the account's balance.
 * PayingAlipay replaces PayTask.pay and accepts only an order whose RSA signature verifies with
 * the back end's merchant key. Without it, the first test sees an order stored but the balance
 * left at 800.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Base64;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;

import standin.BackEnd;
import standin.MenuOps;
import standin.State;

/** The wallet: the balance, a recharge through Alipay (not paid by the stand-in), a withdrawal confirmed by an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RechargeWithdrawActTest {

	/**
	 * The back end's record of the logged-in user; tests read its otwobi balance to see what the
	 * server side holds after each step.
	 */
	private State.Account account;
	private RechargeWithdrawAct wallet;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		account = TestSupport.loggedIn("Ann", 2);
		// The balance is set both on the back end and in the session so the first display and
		// later server answers agree; the assertion below checks the shown 800.
		account.otwobi = 800;
		((ApplicationEx) RuntimeEnvironment.getApplication()).userSession.money = 800;
		// setup() runs create, start and resume, so the layout is inflated and the balance text
		// filled before it is read.
		wallet = Robolectric.buildActivity(RechargeWithdrawAct.class).setup().get();
		assertEquals("800 枚", MenuTests.text(wallet, R.id.act_recharge_withdraw_remain));
	}

	/**
	 * Finds a dialog fragment by the tag it is shown under; null before it is added and again
	 * after it is dismissed.
	 */
	private DialogFragment dialog(String tag) {
		return (DialogFragment) wallet.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Opens the recharge dialog, waits until its view exists, picks the 100 option and confirms.
	 * The tests below expect this to produce an order of 10 yuan.
	 */
	private void recharge100() {
		wallet.findViewById(R.id.act_recharge_withdraw_recharge).performClick();
		await("the recharge dialog", () -> dialog("recharge") != null && dialog("recharge").getView() != null);
		dialog("recharge").getView().findViewById(R.id.dlg_recharge_100).performClick();
		dialog("recharge").getView().findViewById(R.id.dlg_recharge_ok).performClick();
	}

	@Test
	public void anUnpaidRechargeLeavesTheBalance() {
		recharge100();
		// Waiting for the payment toast makes sure the order request has reached the back end
		// before the orders are counted.
		await("the payment", () -> "支付宝睡着了，稍后处理".equals(ShadowToast.getTextOfLatestToast()));
		await("the dialog closing", () -> dialog("recharge") == null);
		// Exactly one order of 10 yuan is stored, yet neither the back-end balance nor the shown
		// one moves from 800.
		Collection<MenuOps.Recharge> orders = MenuOps.data(BackEnd.shared().state()).recharges.values();
		assertEquals(1, orders.size());
		assertEquals(10, orders.iterator().next().yuan);
		assertEquals(800, account.otwobi);
		assertEquals("800 枚", MenuTests.text(wallet, R.id.act_recharge_withdraw_remain));
	}

	/** Alipay as it answers a payment it accepts: only for an order signed with the merchant key the back end handed out. */
	@Implements(PayTask.class)
	public static class PayingAlipay {
		/**
		 * The last payInfo accepted. It is static because Robolectric creates the shadow instance
		 * itself, so the test reads it through the class; it is reset before use.
		 */
		static String paid;

		@Implementation
		protected String pay(String payInfo) throws Exception {
			// Group 1 is the signed content and group 2 the URL-encoded Base64 signature; the
			// pattern needs sign and sign_type to be the last two fields.
			Matcher m = Pattern.compile("(.*)&sign=\"([^\"]*)\"&sign_type=\"RSA\"").matcher(payInfo);
			// The check uses SHA1withRSA with the public half of the back end's alipayKey, so only
			// an order the back end signed with the matching private key passes.
			Signature rsa = Signature.getInstance("SHA1withRSA");
			rsa.initVerify(MenuOps.data(BackEnd.shared().state()).alipayKey.getPublic());
			rsa.update(m.group(m.matches() ? 1 : 0).getBytes(StandardCharsets.UTF_8));
			// The signature is URL-decoded, then Base64-decoded. A failed check answers status
			// 4000 and leaves paid unchanged.
			if (!rsa.verify(Base64.getDecoder().decode(java.net.URLDecoder.decode(m.group(2), "UTF-8")))) {
				return "resultStatus={4000};memo={bad signature};result={}";
			}
			paid = payInfo;
			// Status 9000 with success true is the answer after which the test waits for the
			// success toast.
			return "resultStatus={9000};memo={};result={success=\"true\"}";
		}
	}

	@Test
	@Config(shadows = PayingAlipay.class)
	public void aPaidRechargeIsASignedOrderOfTheBackEnd() {
		// Cleared because the static field outlives each test.
		PayingAlipay.paid = null;
		recharge100();
		await("the payment", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		// Takes the order number from the accepted string and requires a total_fee of 10, the
		// amount the 100 option leads to.
		Matcher order = Pattern.compile("&out_trade_no=\"([^\"]*)\".*&total_fee=\"10\"&").matcher(PayingAlipay.paid);
		assertTrue(PayingAlipay.paid, order.find());
		// The paid order number must name a recharge the back end stored for this user.
		assertEquals(account.userId, MenuOps.data(BackEnd.shared().state()).recharges.get(order.group(1)).userId);
	}

	@Test
	public void aWithdrawalNeedsTheSmsCodeAndFiveHundredCoins() {
		wallet.findViewById(R.id.act_recharge_withdraw_withdraw).performClick();
		await("the withdraw dialog", () -> dialog("withdraw") != null && dialog("withdraw").getView() != null);
		// This input belongs to the first dialog only; the second dialog is a new fragment, so its
		// input is looked up again below.
		EditText code = dialog("withdraw").getView().findViewById(R.id.dlg_withdraw_code_input);
		dialog("withdraw").getView().findViewById(R.id.dlg_withdraw_code_get).performClick();
		await("the code", () -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The code the back end sent to the account's mobile.
		String sent = BackEnd.shared().state().lastCode(account.mobile);
		// Enters a code sure to differ from the sent one: 111111 if the sent code is 000000,
		// otherwise 000000.
		code.setText(sent.equals("000000") ? "111111" : "000000");
		dialog("withdraw").getView().findViewById(R.id.dlg_withdraw_ok).performClick();
		// The wrong code is refused, the dialog closes and the balance stays at 800.
		await("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		await("the dialog closing", () -> dialog("withdraw") == null);
		assertEquals(800, account.otwobi);

		wallet.findViewById(R.id.act_recharge_withdraw_withdraw).performClick();
		await("the withdraw dialog", () -> dialog("withdraw") != null && dialog("withdraw").getView() != null);
		((EditText) dialog("withdraw").getView().findViewById(R.id.dlg_withdraw_code_input)).setText(sent);
		dialog("withdraw").getView().findViewById(R.id.dlg_withdraw_ok).performClick();
		// With the right code the withdrawal goes through: 800 - 500 leaves 300, both shown and on
		// the back end.
		await("the withdrawal", () -> MenuTests.text(wallet, R.id.act_recharge_withdraw_remain).equals("300 枚"));
		assertEquals(300, account.otwobi);
		await("the dialog closing", () -> dialog("withdraw") == null);

		wallet.findViewById(R.id.act_recharge_withdraw_withdraw).performClick();
		// With 300 left, below 500, the click is refused with a toast and no dialog opens.
		await("the refusal", () -> "氧气币不足500，不能提现".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(dialog("withdraw"));
	}
}
