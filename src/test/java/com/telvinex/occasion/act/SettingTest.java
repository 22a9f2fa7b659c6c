/*
 * Drives SettingAct and the screens it opens against the back end, with Ann logged in. Cache
 * cleaning must leave only the user's own folder in the occasion directory. The update check's
 * answer depends on the version set on the back end and is stored through DBManager. The plain
 * navigation items and log-out are followed to the screens they start. The delivery-address screen
 * loads and saves the user's entry in the back end's address map.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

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

import standin.BackEnd;
import standin.ServiceOps;
import standin.State;

/** Settings (SettingAct) and the screens it opens: delivery address, experience page, upgrade. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private BackEnd backEnd;
	private State.Account me;
	private ApplicationEx app;

	@Before
	public void setUp() throws Exception {
		backEnd = TestSupport.start();
		me = TestSupport.loggedIn("Ann", 2);
		app = (ApplicationEx) RuntimeEnvironment.getApplication();
	}

	private SettingAct settings() {
		return Robolectric.buildActivity(SettingAct.class).setup().get();
	}

	/**
	 * Writes three bytes to the file after creating its parent folders, so name may include a
	 * subfolder such as icon/a.png.
	 */
	private static File file(File dir, String name) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		return f;
	}

	@Test
	public void cleaningTheCacheKeepsOnlyTheUsersFolder() throws Exception {
		File root = FileUtils.getOccasionDir();
		// The user's own folder is named by getUserKey; the other user's folder and the loose apk
		// are expected to go.
		File mine = file(new File(root, app.getUserKey()), "voice.mp3");
		file(new File(root, "user_7"), "icon/a.png");
		file(root, "upgrade.apk");
		SettingAct act = settings();
		act.findViewById(R.id.act_setting_clean_cache).performClick();
		await("the cleaning", () -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
		// After cleaning, the root holds exactly one entry, the user's folder, and the file inside
		// it survives.
		assertArrayEquals(new String[] { app.getUserKey() }, root.list());
		assertTrue(mine.exists());
	}

	@Test
	public void checkingForUpdatesOpensTheUpgradeOnlyForANewerVersion() {
		// With the back end at version 1, the check answers only with a toast and opens nothing.
		backEnd.state().setVersion(1, "1.0", "", false);
		SettingAct act = settings();
		act.findViewById(R.id.act_setting_check_update).performClick();
		await("the answer", () -> "已经是最新版本，不需要更新".equals(ShadowToast.getTextOfLatestToast()));

		// With version 2, the check opens UpgradeAct carrying the feature text and stores the
		// server's version code as 2.
		backEnd.state().setVersion(2, "2.0", "faster", false);
		act.findViewById(R.id.act_setting_check_update).performClick();
		await("the upgrade", () -> shadowOf(act).peekNextStartedActivity() != null);
		Intent upgrade = shadowOf(act).getNextStartedActivity();
		assertEquals(UpgradeAct.class.getName(), upgrade.getComponent().getClassName());
		assertEquals("faster", upgrade.getStringExtra("feature"));
		assertEquals("2", DBManager.getInstance(act).getValue("server_vercode"));
		assertEquals("", DBManager.getInstance(act).getValue("current_vercode")); // the installed version is not the server's
	}

	@Test
	public void theOtherItemsOpenTheirScreensAndLogOutForgetsTheUser() {
		app.userSession.userType = 2; // the experience page is for this kind of user only
		SettingAct act = settings();
		act.findViewById(R.id.act_setting_about_occasion).performClick();
		assertEquals(AboutAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.act_setting_shouhuo_address).performClick();
		assertEquals(ShouhuoAddressAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.act_setting_occasion_experience).performClick();
		Intent experience = shadowOf(act).getNextStartedActivity();
		OccasionExperienceAct web = Robolectric.buildActivity(OccasionExperienceAct.class, experience).setup().get();
		WebView view = web.findViewById(R.id.act_web);
		// The experience screen loads a fixed page into its WebView.
		assertEquals("http://www.occasion.example/yqxf.html", shadowOf(view).getLastLoadedUrl());

		// Log-out starts LoginAct, finishes the settings screen and clears the stored user token.
		act.findViewById(R.id.act_setting_login_ex).performClick();
		Intent login = shadowOf(act).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
		assertTrue(act.isFinishing());
		assertEquals("", DBManager.getInstance(act).getValue("usertoken"));
	}

	@Test
	public void theDeliveryAddressIsLoadedAndSaved() {
		// The address is put straight into the back end's map under the user's id.
		ServiceOps.Address saved = new ServiceOps.Address();
		saved.name = "Ann Li";
		saved.mobile = "13900001111";
		saved.address = "1 Lake Road";
		ServiceOps.data(backEnd.state()).addresses.put(me.userId, saved);
		ShouhuoAddressAct act = Robolectric.buildActivity(ShouhuoAddressAct.class).setup().get();
		EditText address = act.findViewById(R.id.act_shouhuo_address_addr);
		// Loading is asynchronous, so the wait is on the address field.
		await("the address", () -> address.getText().toString().equals("1 Lake Road"));
		assertEquals("Ann Li", ((TextView) act.findViewById(R.id.act_shouhuo_address_persion)).getText().toString());

		((EditText) act.findViewById(R.id.act_shouhuo_address_mobile)).setText("");
		// An empty mobile is refused with a toast.
		act.findViewById(R.id.act_shouhuo_address_save).performClick();
		assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.act_shouhuo_address_mobile)).setText("13900002222");
		address.setText("2 Hill Street");
		act.findViewById(R.id.act_shouhuo_address_save).performClick();
		await("the save", act::isFinishing);
		// Draining the main looper runs pending work, including the toast, before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The back end now holds the new mobile and address for the user.
		ServiceOps.Address now = ServiceOps.data(backEnd.state()).addresses.get(me.userId);
		assertEquals("13900002222", now.mobile);
		assertEquals("2 Hill Street", now.address);
	}
}
