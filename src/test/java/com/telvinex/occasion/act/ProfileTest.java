/*
 * Covers what happens around login. It fills in the profile form, including an avatar taken from
 * the gallery or the camera, and walks through the four-page tutorial. It also checks auto-login
 * from a stored session and the single re-login made when the server rejects a stale token. setUp
 * starts the back end before each test and keeps it, so tests can read stored files and log calls.
 * The camera path needs the MediaScan provider registered under the media authority, and autoLogin
 * waits for a marker balance, so later checks see the refreshed profile.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static com.telvinex.occasion.act.AccountTest.next;
import static com.telvinex.occasion.act.AccountTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.holder.DBManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.RongIM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackEnd;
import standin.State;

/** Completing the profile, the tutorial, auto-login and the silent re-login. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Kept so tests can read uploaded files and install a call log.
	 */
	private BackEnd backEnd;

	@Before
	public void setUp() {
		backEnd = TestSupport.start();
	}

	/** The media provider's scan_file call, which the framework makes for a camera intent's file:// output (targetSdk < 30). */
	public static class MediaScan extends ContentProvider {
		/**
		 * Ignores the method and extras, and returns the path argument as a file URI under
		 * EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The remaining operations are empty, because only call is needed.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Picks a photo through the avatar's picker dialog: item 0 the camera, item 1 the gallery. */
	private static void pickAvatar(PersionDataAct form, int item) throws Exception {
		form.findViewById(R.id.act_persion_data_portrait).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent pick = shadowOf(form).getNextStartedActivity();
		// Item 0 must start a capture intent and item 1 a pick intent.
		assertEquals(item == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, pick.getAction());
		Uri output = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera writes to the output URI that the app supplied, so the test writes the photo
		// there, while a gallery pick is a file the test makes itself.
		File photo = item == 0 ? new File(output.getPath()) : new File(form.getCacheDir(), "photo.png");
		Bitmap bmp = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A camera result carries no data because the photo is already at the output path, while a
		// gallery result carries the picked file's URI.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, item == 0 ? null : new Intent().setData(Uri.fromFile(photo)));
		// The form must have saved its own portrait file once the result is handled, before any
		// submit.
		assertTrue(new File(form.portraitPath).exists());
	}

	@Test
	public void completeTheProfileUploadsTheAvatarAndOpensTheTutorial() throws Exception {
		// An empty name, gender 0 and null nickname and avatar leave the account without a
		// profile, so the form has everything to fill in.
		State.Account a = TestSupport.loggedIn("", 0);
		a.nickName = null;
		a.avatorUrl = null;
		PersionDataAct form = Robolectric.buildActivity(PersionDataAct.class).setup().get();
		type(form, R.id.act_persion_data_nickname, "Lily");
		type(form, R.id.act_persion_data_age, "23");
		form.findViewById(R.id.act_persion_data_sex_woman).performClick();
		pickAvatar(form, 1);
		form.findViewById(R.id.act_persion_data_submit).performClick();
		await("the tutorial", () -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(DemonstrationAct.class.getName(), next(form));

		assertEquals("Lily", a.nickName);
		// Tapping the woman button stores gender 2.
		assertEquals(2, a.gender);
		assertEquals(23, a.age);
		// The storage key is the URL's last path segment, and it must name the user, as in
		// header_42_... for user 42.
		String key = a.avatorUrl.substring(a.avatorUrl.lastIndexOf('/') + 1);
		assertTrue(key.startsWith("header_" + a.userId + "_"));
		assertArrayEquals(java.nio.file.Files.readAllBytes(new File(form.portraitPath).toPath()), backEnd.state().file(key));
		DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("Lily", db.getValue("username"));
		// "0" records that the account now has a profile.
		assertEquals("0", db.getValue("noProfile"));
		assertEquals(a.avatorUrl, db.getValue("portraituri"));
	}

	@Test
	public void theProfileFormAsksForANicknameAndAnAvatarTakenWithTheCamera() throws Exception {
		TestSupport.loggedIn("", 0);
		PersionDataAct form = Robolectric.buildActivity(PersionDataAct.class).setup().get();
		// Each submit checks one field at a time, so the empty nickname is reported before the
		// missing avatar.
		form.findViewById(R.id.act_persion_data_submit).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(form, R.id.act_persion_data_nickname, "Lily");
		type(form, R.id.act_persion_data_age, "23");
		form.findViewById(R.id.act_persion_data_submit).performClick();
		assertEquals("没有设置头像", ShadowToast.getTextOfLatestToast());
		// A rejected form stays open.
		assertFalse(form.isFinishing());
		// The camera path needs this provider to answer the media scan call; without it,
		// pickAvatar(form, 0) cannot complete.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		pickAvatar(form, 0);
	}

	@Test
	public void theTutorialTapsThroughToTheMainScreen() {
		DemonstrationAct demo = Robolectric.buildActivity(DemonstrationAct.class).setup().get();
		int[] ids = { R.id.act_demonstration_image_1, R.id.act_demonstration_image_2, R.id.act_demonstration_image_3,
				R.id.act_demonstration_image_4 };
		// Exactly one image is visible at a time, and tapping it shows the next; the tap on the
		// fourth opens the main screen.
		for (int i = 0; i < ids.length; i++) {
			for (int j = 0; j < ids.length; j++) {
				assertEquals(i == j, demo.findViewById(ids[j]).getVisibility() == View.VISIBLE);
			}
			demo.findViewById(ids[i]).performClick();
		}
		assertEquals(MainAct.class.getName(), next(demo));
		assertTrue(demo.isFinishing());
	}

	/** Opens StartAct with the stored session and waits until getProfile's reply is saved (coins = 77). */
	private StartAct autoLogin(State.Account a) {
		// 77 is a marker balance: once the database holds it, the profile reply has been saved.
		a.otwobi = 77;
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		assertEquals(MainAct.class.getName(), next(start));
		DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
		await("the profile refresh", () -> "77".equals(db.getValue("usermoney")));
		return start;
	}

	@Test
	public void aStoredSessionOpensTheMainScreenConnectsTheImAndRefreshesTheProfile() throws Exception {
		// Disconnecting first means that a connected user id afterwards can only come from
		// StartAct's own login.
		RongIM.getInstance().disconnect(false);
		State.Account a = TestSupport.loggedIn("Ann", 2);
		StartAct start = autoLogin(a);
		assertEquals(Integer.toString(a.userId), RongIM.getInstance().getRongIMClient().getCurrentUserId());
		assertEquals(77, start.app.userSession.money);
		// The main screen must also set up with the refreshed session.
		Robolectric.buildActivity(MainAct.class).setup();
	}

	/** The profile and login calls (a request a previous test left running may still arrive). */
	private static List<String> sessionCalls(List<String> calls) {
		// Keeps the log's order, so a test can compare the exact sequence of profile and login
		// calls.
		List<String> own = new ArrayList<String>();
		for (String call : calls) {
			if (call.startsWith("getProfile") || call.startsWith("login")) {
				own.add(call);
			}
		}
		return own;
	}

	@Test
	public void aStaleTokenLogsInAgainAndRetriesOnce() throws Exception {
		State.Account a = TestSupport.loggedIn("Ann", 2);
		List<String> calls = new CopyOnWriteArrayList<String>();
		// Each back end call is logged as "name -> result code".
		backEnd.setLog(calls::add);
		try {
			// After expiry, the stored token is answered with 10002.
			backEnd.state().expireSession(a);
			autoLogin(a);
			await("the repeated request", () -> calls.contains("getProfile -> 0"));
			// A rejected token leads to one login followed by one repeat of the profile call.
			assertEquals(Arrays.asList("getProfile -> 10002", "login -> 0", "getProfile -> 0"), sessionCalls(calls));
			// The new token from the re-login replaces the stored one.
			assertEquals(a.accessToken, DBManager.getInstance(RuntimeEnvironment.getApplication()).getValue("usertoken"));

			calls.clear();
			backEnd.state().expireSession(a);
			// A changed password makes the silent re-login fail with 11004.
			a.password = "changed";
			Robolectric.buildActivity(StartAct.class).setup();
			await("the failed re-login", () -> calls.contains("login -> 11004"));
			// The pause gives any further request time to arrive, so the assertion below shows
			// that the profile call is not repeated after a failed login.
			Thread.sleep(300);
			assertEquals(Arrays.asList("getProfile -> 10002", "login -> 11004"), sessionCalls(calls));
		} finally {
			// Later tests share this back end, so the log is replaced with one that drops its
			// lines.
			backEnd.setLog(line -> { });
		}
	}
}
