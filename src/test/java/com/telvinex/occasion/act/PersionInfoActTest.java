/*
 * Exercises the account screen against a logged-in fixture account, which setUp creates before
 * every test. The first test checks that a session lacking its user name is refilled from the
 * profile call, and that each menu row opens its screen. The second picks a gallery picture and
 * follows it to the upload, the local files, the stored path and a broadcast. The third connects
 * the IM client, then logs out and checks that the files, the token, the connection and the login
 * data are all cleared.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.util.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.ConnectionStatusListener.ConnectionStatus;
import standin.State;

/** The account screen: the summary, a new avatar, logging out. */
@RunWith(RobolectricTestRunner.class)
public class PersionInfoActTest {

	/**
	 * The running application, whose session and database the assertions read after each action.
	 */
	private ApplicationEx app;
	/**
	 * The back end's record of the logged-in account, which tests change before the screen loads
	 * and read afterwards.
	 */
	private State.Account account;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		app = (ApplicationEx) RuntimeEnvironment.getApplication();
		account = TestSupport.loggedIn("Lily", 2);
	}

	@Test
	public void anIncompleteSessionIsRefreshedFromTheProfile() {
		// The balance is set on the server side, so seeing 320 on screen and in the database
		// proves the profile was fetched.
		account.otwobi = 320;
		// An empty user name marks the session as incomplete, which makes the screen load the
		// profile.
		app.userSession.userName = "";
		PersionInfoAct info = Robolectric.buildActivity(PersionInfoAct.class).setup().get();
		await("the profile", () -> MenuTests.text(info, R.id.act_persion_info_name).equals("Lily"));
		assertEquals("氧气币 : 320", MenuTests.text(info, R.id.act_persion_info_money));
		assertEquals("25岁", MenuTests.text(info, R.id.act_persion_info_age));
		// Gender 2, given to loggedIn, is shown as female.
		assertEquals("女", MenuTests.text(info, R.id.act_persion_info_sex));
		assertEquals(info.getString(R.string.text_not_check), MenuTests.text(info, R.id.act_persion_info_owner));
		assertEquals("320", DBManager.getInstance(app).getValue("usermoney"));

		// The two arrays are parallel: the row at index i must start the screen at index i.
		int[] rows = { R.id.act_persion_info_data_check, R.id.act_persion_info_recharge_withdraw, R.id.act_persion_info_order_comment,
				R.id.act_persion_info_feedback, R.id.act_persion_info_about };
		Class<?>[] screens = { DataCheckAct.class, RechargeWithdrawAct.class, OrderCommentAct.class, FeedbackAct.class, AboutAct.class };
		for (int i = 0; i < rows.length; i++) {
			info.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aPickedPictureBecomesTheAvatar() throws Exception {
		// The URL before the change, so the test can tell that a new upload replaced it.
		String before = account.avatorUrl;
		PersionInfoAct info = Robolectric.buildActivity(PersionInfoAct.class).setup().get();
		MenuTests.pickPicture(info, R.id.act_persion_info_portrait, Color.RED);

		await("the new avatar", () -> "更新头像成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotEquals(before, account.avatorUrl);
		// The uploaded bytes are compared with the saved portrait by length only.
		assertEquals(new File(app.userSession.portraitPath).length(), MenuTests.served(account.avatorUrl).length);
		assertEquals(app.userSession.portraitPath, DBManager.getInstance(app).getValue("portraitpath"));
		assertTrue(new File(app.userSession.blurPath).length() > 0);
		// The broadcast lets other screens refresh the avatar they show.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "INFO_MSG_CHANGED".equals(i.getAction())));
	}

	@Test
	public void logoutForgetsTheSessionAndLeavesTheChat() throws Exception {
		// Connecting first lets the test check that logout disconnects the IM client.
		RongIM.connect(app.userSession.rongToken, null);
		await("the IM connection", () -> RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
		// A file in the user's temp folder that logout is expected to delete.
		File temp = FileUtils.getNewFileForTemp(app, app.getUserKey(), "old.jpg");
		Files.write(temp.toPath(), new byte[] { 1 });
		PersionInfoAct info = Robolectric.buildActivity(PersionInfoAct.class).setup().get();
		info.findViewById(R.id.act_persion_info_exit).performClick();
		// Deletion is the last visible step of logout, so the checks below only run after it has
		// finished.
		await("the temporary files' removal", () -> !temp.exists());

		assertEquals(LoginAct.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertTrue(info.isFinishing());
		assertEquals(ConnectionStatus.DISCONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
		// Logout stores an empty token rather than removing the key.
		assertEquals("", DBManager.getInstance(app).getValue("usertoken"));
		assertFalse(app.userSession.isLoginInfoExist(app));
	}
}
