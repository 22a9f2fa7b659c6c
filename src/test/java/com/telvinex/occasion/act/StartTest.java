/*
 * Checks where SplashAct sends the user, based on values kept in DBManager such as firstmark,
 * current_vercode and force_upgrade, and on the version the back end reports. launch builds
 * SplashAct, waits for it to start the next screen and finish, and returns that intent. Later
 * steps build it into the real activity to follow its buttons. The forced-upgrade test launches
 * twice: the first launch records force_upgrade and the server's version name, the second routes
 * to UpgradeAct. Its download is compared in length with the apk the back end serves.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.telvinex.occasion.InstallReceiver;
import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.keep.GalleryEx;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.BackEnd;

/** The program's start: SplashAct routes to the guide, the start screen or the forced upgrade. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private BackEnd backEnd;
	private DBManager db;

	@Before
	public void setUp() {
		backEnd = TestSupport.start();
		// Each test starts with the back end at version 1, not forced.
		backEnd.state().setVersion(1, "1.0", "", false);
		// DBManager of the application; tests seed and read the routing keys through it.
		db = DBManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Launches SplashAct and returns the intent of the screen it opens. */
	private Intent launch() {
		ActivityController<SplashAct> splash = Robolectric.buildActivity(SplashAct.class).setup();
		// The next screen may start only after background work, hence the wait before the finish
		// is checked.
		await("SplashAct opens the next screen", () -> shadowOf(splash.get()).peekNextStartedActivity() != null);
		assertTrue(splash.get().isFinishing());
		return shadowOf(splash.get()).getNextStartedActivity();
	}

	private static byte[] download(String url) throws Exception {
		// Reads the whole response from the back end; try-with-resources closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstLaunchShowsTheGuideWhoseButtonsOpenLoginAndRegister() {
		Intent intent = launch();
		assertEquals(StartFirstAct.class.getName(), intent.getComponent().getClassName());
		// SplashAct records firstmark as false on this first launch.
		assertEquals("false", db.getValue("firstmark"));

		StartFirstAct guide = Robolectric.buildActivity(StartFirstAct.class, intent).setup().get();
		GalleryEx gallery = guide.findViewById(R.id.act_start_first_gallery);
		// The guide holds four images.
		assertEquals(4, gallery.getCount());
		// a swipe selects the next guide image (setSelection: Gallery's own scroll animation never ends on the paused looper)
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// After selecting the second image, the second indicator is green and the third white.
		assertEquals(R.drawable.circle_green, shadowOf(guide.indicator2.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.circle_white, shadowOf(guide.indicator3.getDrawable()).getCreatedFromResId());

		guide.findViewById(R.id.act_start_first_login).performClick();
		assertEquals(LoginAct.class.getName(), next(guide));
		// A fresh guide activity built from the same intent is used for the register button.
		guide = Robolectric.buildActivity(StartFirstAct.class, intent).setup().get();
		guide.findViewById(R.id.act_start_first_register).performClick();
		assertEquals(RegisterAct.class.getName(), next(guide));
	}

	@Test
	public void laterLaunchShowsTheStartScreen() {
		// Not a first launch, and installed version 1 equals the back end's 1, so SplashAct goes
		// to StartAct.
		db.setValue("firstmark", "false");
		db.setValue("current_vercode", "1");
		Intent intent = launch();
		assertEquals(StartAct.class.getName(), intent.getComponent().getClassName());

		StartAct start = Robolectric.buildActivity(StartAct.class, intent).setup().get();
		start.findViewById(R.id.act_start_login).performClick();
		assertEquals(LoginAct.class.getName(), next(start));
		start.findViewById(R.id.act_start_register).performClick();
		assertEquals(RegisterAct.class.getName(), next(start));
	}

	@Test
	public void aForcedNewerVersionOpensTheUpgradeOnTheNextLaunch() throws Exception {
		// Version 2, marked forced.
		backEnd.state().setVersion(2, "2.0", "new features", true);
		launch();
		await("the version check", () -> "true".equals(db.getValue("force_upgrade")));
		assertEquals("2.0", db.getValue("server_vername"));

		Intent intent = launch();
		assertEquals(UpgradeAct.class.getName(), intent.getComponent().getClassName());
		UpgradeAct upgrade = Robolectric.buildActivity(UpgradeAct.class, intent).setup().get();
		upgrade.findViewById(R.id.act_upgrade_ok).performClick();
		// The ok button downloads the apk and then starts a view intent for it with the
		// package-archive type.
		await("the apk download", () -> shadowOf(upgrade).peekNextStartedActivity() != null);
		Intent install = shadowOf(upgrade).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The saved apk has the same length as the one the back end serves.
		assertEquals(download(backEnd.root() + "/apk/occasion.apk").length, apk.length());
	}

	@Test
	public void noUpgradeWhenTheAppIsCurrent() {
		// The flag is forced but the version stays 1. The check still runs and records
		// check_upgrade_date, yet force_upgrade stays false and the next launch goes to StartAct.
		backEnd.state().setVersion(1, "1.0", "", true);
		db.setValue("firstmark", "false");
		db.setValue("current_vercode", "1");
		launch();
		await("the version check", () -> db.getValue("check_upgrade_date").length() > 0);
		assertEquals("false", db.getValue("force_upgrade"));
		assertEquals(StartAct.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void theCancelOfAnOptionalUpgradeLeaves() {
		// When opened with fromaboutact set, the cancel button finishes the screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeAct.class).putExtra("fromaboutact", true);
		UpgradeAct upgrade = Robolectric.buildActivity(UpgradeAct.class, intent).setup().get();
		upgrade.findViewById(R.id.act_upgrade_cancel).performClick();
		assertTrue(upgrade.isFinishing());
	}

	@Test
	public void theInstallReceiverRecordsOnlyThisAppsVersion() {
		InstallReceiver receiver = new InstallReceiver();
		// A replace event for another package leaves current_vercode empty; the one for this app's
		// own package records 1.
		Intent other = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.other"));
		receiver.onReceive(RuntimeEnvironment.getApplication(), other);
		assertEquals("", db.getValue("current_vercode"));
		Intent own = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.telvinex.occasion"));
		receiver.onReceive(RuntimeEnvironment.getApplication(), own);
		assertEquals("1", db.getValue("current_vercode"));
	}
}
