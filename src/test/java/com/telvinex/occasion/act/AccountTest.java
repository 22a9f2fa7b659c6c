/*
 * Drives the register, login and forgotten-password screens under Robolectric and checks two
 * things for each: what the screen does (toast, next started activity, finishing) and the state
 * left on the back end and in the local DBManager store. Each test builds an activity, fills its
 * EditText fields through type, clicks, then polls with await until the asynchronous reply has
 * landed. Mobiles come from newMobile, so each test normally works with a fresh number that no
 * earlier account holds.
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
import android.widget.EditText;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.holder.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackEnd;
import standin.State;

/** Register, log in, reset the password: each from its screen against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private BackEnd backEnd;
	private DBManager db;

	@Before
	public void setUp() {
		// TestSupport.start returns the back end that the tests read and change through state().
		// DBManager is the app's singleton, so values the activities write are read back here.
		backEnd = TestSupport.start();
		db = DBManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * The result is "138" plus an eight-digit suffix; adding 10000000 keeps it at eight digits for
	 * results below 90000000. For example, randomInt returning 5 gives 13810000005.
	 */
	static String newMobile() {
		return "138" + (10000000 + State.randomInt(89999999));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Consumes the next started-activity intent, so a second call returns the one after it, or
	 * null. Tests peek first and call this once to check the target class.
	 */
	static String next(Activity a) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Polls until the most recent toast has exactly this text. An earlier toast with the same text
	 * would satisfy it at once.
	 */
	static void awaitToast(String text) {
		await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerWithTheTextedCodeOpensTheProfileForm() {
		String mobile = newMobile();
		RegisterAct reg = Robolectric.buildActivity(RegisterAct.class).setup().get();
		type(reg, R.id.act_register_phone, mobile);
		// Asking for a code makes the back end record one for this number. The test reads it back
		// with lastCode and types it, as a user would from the SMS.
		reg.findViewById(R.id.act_register_get_code).performClick();
		await("the SMS", () -> backEnd.state().lastCode(mobile) != null);
		TextView getCode = reg.findViewById(R.id.act_register_get_code);
		// Once the code is requested, the button label turns into a countdown ending in that
		// character and the button stays disabled.
		await("the count-down", () -> getCode.getText().toString().endsWith("秒"));
		assertFalse(getCode.isEnabled());

		type(reg, R.id.act_register_input_code, backEnd.state().lastCode(mobile));
		type(reg, R.id.act_register_password, "pw123456");
		reg.findViewById(R.id.act_register_checkmark).performClick();
		// peek does not consume the intent, so next(reg) below still sees it.
		await("the profile form", () -> shadowOf(reg).peekNextStartedActivity() != null);
		assertEquals(PersionDataAct.class.getName(), next(reg));
		State.Account a = backEnd.state().accountByMobile(mobile);
		assertEquals("pw123456", a.password);
		assertEquals(mobile, db.getValue("mobile"));
		// Registration stores the file-server prefix, which is the back end's root followed by
		// /files/.
		assertEquals(backEnd.root() + "/files/", db.getValue("cloud_uri_prev"));
		assertEquals(a.accessToken, reg.app.userSession.accessToken);
		assertEquals(a.userId, reg.app.userSession.userId);
	}

	@Test
	public void registerRefusesEmptyFieldsAWrongCodeAndATakenNumber() {
		String mobile = newMobile();
		RegisterAct reg = Robolectric.buildActivity(RegisterAct.class).setup().get();
		reg.findViewById(R.id.act_register_checkmark).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.act_register_phone, mobile);
		reg.findViewById(R.id.act_register_get_code).performClick();
		await("the SMS", () -> backEnd.state().lastCode(mobile) != null);
		reg.findViewById(R.id.act_register_checkmark).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// Picks a code that always differs from the texted one: 000000, unless that is the real
		// code, in which case 111111.
		String wrong = backEnd.state().lastCode(mobile).equals("000000") ? "111111" : "000000";
		type(reg, R.id.act_register_input_code, wrong);
		type(reg, R.id.act_register_password, "pw");
		reg.findViewById(R.id.act_register_checkmark).performClick();
		awaitToast("验证码错误");
		// A wrong code leaves the screen open and creates no account.
		assertFalse(reg.isFinishing());
		assertEquals(null, backEnd.state().accountByMobile(mobile));

		// Creating the account directly on the back end makes the number taken, so the next code
		// request is refused with a toast.
		backEnd.state().newAccount(mobile, "x");
		reg.findViewById(R.id.act_register_get_code).performClick();
		awaitToast("手机号已注册");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void theAgreementLinkShowsTheAgreementPage() throws Exception {
		RegisterAct reg = Robolectric.buildActivity(RegisterAct.class).setup().get();
		reg.findViewById(R.id.reg_protocol).performClick();
		Intent intent = shadowOf(reg).getNextStartedActivity();
		assertEquals(ProtocolAct.class.getName(), intent.getComponent().getClassName());
		ProtocolAct p = Robolectric.buildActivity(ProtocolAct.class, intent).setup().get();
		// Reads the URL the WebView last loaded and opens its path as a local file, so the test
		// checks the page content and not just the address.
		String url = shadowOf((android.webkit.WebView) p.findViewById(R.id.act_protocol_web)).getLastLoadedUrl();
		String page = new String(java.nio.file.Files.readAllBytes(new java.io.File(android.net.Uri.parse(url).getPath()).toPath()), "UTF-8");
		assertTrue(page.contains("偶遇用户协议"));
		p.findViewById(R.id.act_protocol_back).performClick();
		assertTrue(p.isFinishing());
	}

	private LoginAct logIn(String mobile, String password) {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		type(login, R.id.act_login_phone, mobile);
		type(login, R.id.act_login_pwd, password);
		login.findViewById(R.id.act_login_login).performClick();
		return login;
	}

	@Test
	public void logInStoresTheSessionAndOpensTheMainScreen() throws Exception {
		State.Account a = TestSupport.loggedIn("Mia", 2);
		// Clearing the stored mobile lets the later assertion show that the login itself wrote it.
		db.setValue("mobile", "");
		LoginAct login = logIn(a.mobile, a.password);
		// Flushes the pending fragment transaction so that the progress dialog tagged tdd can be
		// found.
		login.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(login.getSupportFragmentManager().findFragmentByTag("tdd"));
		await("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainAct.class.getName(), next(login));
		assertEquals(a.accessToken, login.app.userSession.accessToken);
		assertEquals(a.accessToken, db.getValue("usertoken"));
		assertEquals(a.mobile, db.getValue("mobile"));
		assertEquals(a.password, db.getValue("password"));
		// Building MainAct after the login checks that it sets up from the stored session without
		// throwing.
		Robolectric.buildActivity(MainAct.class).setup();
	}

	@Test
	public void aBadPasswordStaysAndAnAccountWithoutProfileGoesToTheForm() throws Exception {
		State.Account a = backEnd.state().newAccount(newMobile(), "right1");
		LoginAct login = logIn(a.mobile, "wrong1");
		// the reply comes before the progress dialog has shown (the main looper does not run meanwhile)
		for (long end = System.currentTimeMillis() + 10000; !login.uiHandler.hasMessages(1010) && System.currentTimeMillis() < end;) {
			// Sleeps in 20 ms steps, for at most 10 seconds, until message 1010 is queued on
			// uiHandler; only after that does the test wait for the toast.
			Thread.sleep(20);
		}
		awaitToast("手机号或者密码错误");
		assertFalse(login.isFinishing());
		login.getSupportFragmentManager().executePendingTransactions();
		// After a failed login the progress dialog is gone and no screen was started.
		assertEquals(null, login.getSupportFragmentManager().findFragmentByTag("tdd"));
		assertEquals(null, shadowOf(login).peekNextStartedActivity());

		// The right password for an account with no profile leads to the profile form, not the
		// main screen.
		LoginAct again = logIn(a.mobile, "right1");
		await("the profile form", () -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(PersionDataAct.class.getName(), next(again));
	}

	@Test
	public void resetThePasswordWithTheTextedCode() {
		State.Account a = backEnd.state().newAccount(newMobile(), "old111");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		login.findViewById(R.id.act_login_forget_pwd).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		// next consumes the intent, which is then handed to ForgetPwdAct so it starts with the
		// same extras.
		assertEquals(ForgetPwdAct.class.getName(), intent.getComponent().getClassName());
		ForgetPwdAct reset = Robolectric.buildActivity(ForgetPwdAct.class, intent).setup().get();
		type(reset, R.id.et_phoneNum, a.mobile);
		reset.findViewById(R.id.bt_getCode).performClick();
		await("the SMS", () -> backEnd.state().lastCode(a.mobile) != null);
		type(reset, R.id.et_code, backEnd.state().lastCode(a.mobile));
		type(reset, R.id.et_pwd, "new222");
		reset.findViewById(R.id.bt_reg).performClick();
		await("the login screen", () -> shadowOf(reset).peekNextStartedActivity() != null);
		assertEquals(LoginAct.class.getName(), next(reset));
		// A successful reset opens login and finishes the reset screen.
		assertTrue(reset.isFinishing());

		// The old password is now refused and the new one reaches the main screen, which shows the
		// back end stored the change.
		logIn(a.mobile, "old111");
		awaitToast("手机号或者密码错误");
		LoginAct fresh = logIn(a.mobile, "new222");
		await("the main screen", () -> shadowOf(fresh).peekNextStartedActivity() != null);
	}
}
