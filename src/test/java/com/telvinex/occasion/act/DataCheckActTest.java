/*
 * Runs the identity check screen end to end with a paced sine tone as the microphone, so the voice
 * note is really encoded and its MP3 frames can be counted. The first test fills in photo, voice
 * and Alipay data, submits, checks what the back end stored and that the screen locks. It then
 * deletes the cached check values so the account screen and a fresh check screen must restore
 * everything from the back end. The second test shows the order in which missing items stop a
 * submission.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static com.telvinex.occasion.act.MenuTests.pickPicture;
import static com.telvinex.occasion.act.MenuTests.served;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.holder.DBManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** The identity check: photo, a voice note recorded as MP3 through the JNI encoder, labels, Alipay data; then locked and restored. */
@RunWith(RobolectricTestRunner.class)
public class DataCheckActTest {

	private ApplicationEx app;
	private State.Account account;
	/**
	 * Shared with the tests, which read and delete the datacheck_ values cached in this store.
	 */
	private DBManager db;

	@Before
	public void setUp() throws Exception {
		State state = TestSupport.start().state();
		app = (ApplicationEx) RuntimeEnvironment.getApplication();
		db = DBManager.getInstance(app);
		account = TestSupport.loggedIn("Mia", 2);
		// the microphone: a 440 Hz tone, delivered as fast as a real one (8000 samples a second)
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private long sample;
			private long start;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// start is set on the first read only, so pacing is measured from when recording
				// began.
				start = sample == 0 ? System.nanoTime() : start;
				for (int i = 0; i < size; i++, sample++) {
					// Sample n of a 440 Hz sine at 8000 samples a second, scaled by 8000 so it
					// fits a short.
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
				}
				// After 8000 samples, ahead is one second minus the elapsed time; sleeping that
				// long keeps the recording's length in step with how long the button is held.
				long ahead = sample * 125000 - (System.nanoTime() - start); // 125 us a sample
				try {
					Thread.sleep(Math.max(0, ahead / 1000000));
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				// Every read reports the full requested size, so the recorder never sees a short
				// read.
				return size;
			}
		});
	}

	@After
	public void tearDown() {
		// The source is set statically on ShadowAudioRecord, so clearing it keeps the tone out of
		// later tests.
		ShadowAudioRecord.clearSource();
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// The record button reacts to down and up separately, so each call is one half of a press,
		// at (10, 10) with down and event time equal.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	/** Frames of an MPEG 2.5 layer III, 32 kbps, 8 kHz file (288 bytes each, plus padding); fails on anything else. */
	private static int mp3Frames(byte[] mp3) {
		int frames = 0;
		for (int at = 0; at < mp3.length; frames++) {
			assertEquals("frame sync at " + at, 0xff, mp3[at] & 0xff);
			// Masking byte 1 with 0xfe ignores the CRC bit and byte 2 with 0xfc ignores the
			// padding and private bits, leaving version, layer, bitrate and sample rate.
			assertEquals("MPEG 2.5 layer III at " + at, 0xe2, mp3[at + 1] & 0xfe);
			assertEquals("32 kbps, 8 kHz at " + at, 0x48, mp3[at + 2] & 0xfc);
			// 72 × 32000 / 8000 gives 288 bytes a frame, plus one when the padding bit, bit 1 of
			// byte 2, is set.
			at += 288 + ((mp3[at + 2] >> 1) & 1);
		}
		return frames;
	}

	@Test
	public void aCheckWithPhotoVoiceLabelsAndAlipayIsSubmittedLockedAndRestored() throws Exception {
		DataCheckAct check = Robolectric.buildActivity(DataCheckAct.class).setup().get();
		assertEquals(3, check.labelSelections.size()); // labels 2, 4 and 7 until the user picks others
		String avatar = db.getValue("portraitpath");
		pickPicture(check, R.id.act_data_check_portrait, Color.GREEN);
		// Picking the identity photo leaves the stored avatar path unchanged.
		assertEquals(avatar, db.getValue("portraitpath"));

		touch(check.recordButton, MotionEvent.ACTION_DOWN);
		// The voice timer counts down, so "58s" means about two seconds of holding.
		await("two seconds of holding", () -> MenuTests.text(check, R.id.act_data_check_voice_time).equals("58s"));
		touch(check.recordButton, MotionEvent.ACTION_UP);
		View play = check.findViewById(R.id.act_data_check_voice_record_after);
		await("the recording", () -> play.getVisibility() == View.VISIBLE);
		byte[] mp3 = Files.readAllBytes(Paths.get(check.voicePath));
		// A frame of this format holds 576 samples, so at 8000 Hz 28 frames make about 2.0 s; the
		// range allows for timing around press and release.
		double seconds = mp3Frames(mp3) * 576 / 8000.0;
		assertTrue("an MP3 of " + seconds + " s", seconds > 1.5 && seconds < 4);
		// The player reports the recording's length, so the first click starts playback and the
		// second stops it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) (seconds * 1000), 0));
		play.performClick();
		assertTrue(check.voiceRecorder.playing);
		play.performClick();
		assertFalse(check.voiceRecorder.playing);

		check.alipayAccountInput.setText("mia@example.com");
		check.alipayRealnameInput.setText("米娅");
		check.findViewById(R.id.act_data_check_submit).performClick();
		await("the check", () -> "上传成功 ".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, account.authenticateStatus);
		assertEquals("mia@example.com", account.alipayAccount);
		assertEquals("米娅", account.realName);
		assertArrayEquals(mp3, served(account.audioUrl));
		// The default labels 2, 4 and 7 reach the back end as ids 10002, 10004 and 10007.
		assertEquals(Arrays.asList(10002, 10004, 10007), account.tagIds);
		await("the lock", () -> !check.findViewById(R.id.act_data_check_submit).isEnabled());
		assertFalse(check.alipayAccountInput.isEnabled());

		// on another device: the account screen fetches the Alipay data, the check screen the photo and voice
		for (String key : new String[] { "icon_uri", "icon_path", "voice_uri", "voice_path", "pay_account", "pay_realname" }) {
			// With the cached values gone, both screens below must fetch them from the back end.
			db.deleteValue("datacheck_" + key);
		}
		PersionInfoAct info = Robolectric.buildActivity(PersionInfoAct.class).setup().get();
		await("the profile", () -> db.getValue("datacheck_pay_account").equals("mia@example.com"));
		// The submitted status shows on the account screen as the text_checking string.
		assertEquals(info.getString(R.string.text_checking), MenuTests.text(info, R.id.act_persion_info_owner));
		info.findViewById(R.id.act_persion_info_data_check).performClick();
		DataCheckAct again = Robolectric.buildActivity(DataCheckAct.class, shadowOf(info).getNextStartedActivity()).setup().get();
		View played = again.findViewById(R.id.act_data_check_voice_record_after);
		await("the stored voice", () -> played.getVisibility() == View.VISIBLE);
		assertArrayEquals(mp3, Files.readAllBytes(Paths.get(again.voicePath)));
		long photoSize = served(db.getValue("datacheck_icon_uri")).length; // the two downloads end in either order
		await("the stored photo", () -> again.iconPath != null && new File(again.iconPath).length() == photoSize);
		assertEquals("米娅", again.alipayRealnameInput.getText().toString());
		// The restored check is locked as after submitting: the mark shows and recording is
		// disabled.
		assertEquals(View.VISIBLE, again.findViewById(R.id.act_data_check_mark).getVisibility());
		assertFalse(again.recordButton.isEnabled());
	}

	@Test
	public void aCheckWithoutPhotoVoiceOrThreeLabelsIsNotSent() throws Exception {
		DataCheckAct check = Robolectric.buildActivity(DataCheckAct.class).setup().get();
		View submit = check.findViewById(R.id.act_data_check_submit);
		// The toasts show the order of checks: photo, then recording, then exactly three labels,
		// then the Alipay account; the first missing item stops the submission.
		submit.performClick();
		assertEquals("没有添加头像", ShadowToast.getTextOfLatestToast());
		pickPicture(check, R.id.act_data_check_portrait, Color.GREEN);
		submit.performClick();
		assertEquals("没有录音", ShadowToast.getTextOfLatestToast());
		check.voicePath = check.iconPath; // any non-empty file stands for a recording here
		check.labelView2.performClick();
		submit.performClick();
		assertEquals("必须设置三个个性标签", ShadowToast.getTextOfLatestToast());
		check.labelView1.performClick();
		check.labelView3.performClick();
		assertEquals(3, check.labelSelections.size());
		submit.performClick();
		assertEquals("没有设置支付宝帐号", ShadowToast.getTextOfLatestToast());
		// Nothing reached the back end, so the status stays 0.
		assertEquals(0, account.authenticateStatus);
	}
}
