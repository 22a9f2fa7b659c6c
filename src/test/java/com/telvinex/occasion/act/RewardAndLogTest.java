/*
 * Covers two screens. DayAttendAct shows the sign-in reward carried in an AttendInfo extra.
 * ObtainAct shows the newest file in the log folder of the occasion directory, copies it to the
 * clipboard and uploads it to the back end. The reward test builds each activity straight from an
 * intent and reads its texts. The log test writes two files with different modification times and
 * waits for the loaded text, then for a stored key beginning with log_ and the user id.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.model.AttendInfo;
import com.telvinex.occasion.util.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackEnd;
import standin.State;

/** The daily sign-in reward (DayAttendAct) and the log viewer (ObtainAct). */
@RunWith(RobolectricTestRunner.class)
public class RewardAndLogTest {

	/**
	 * Reads the text of the TextView with this id as a String.
	 */
	private static String text(android.app.Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void theRewardShowsTodaysCoinsTheDaysAndTomorrowsCoins() {
		TestSupport.start();
		AttendInfo info = new AttendInfo();
		// Each number shows in its own text: 5 alone, 3 and 10 inside sentences with two spaces on
		// each side.
		info.todayCoins = 5;
		info.days = 3;
		info.tomorrowCoins = 10;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayAttendAct.class).putExtra("item", info);
		DayAttendAct act = Robolectric.buildActivity(DayAttendAct.class, intent).setup().get();
		assertEquals("5", text(act, R.id.act_day_attend_money_today));
		assertEquals("您已连续登录  3  天", text(act, R.id.act_day_attend_day));
		assertEquals("明天继续登录就能获得  10  氧气币", text(act, R.id.act_day_attend_money_tomorrow));
		// The continue button finishes the activity.
		act.findViewById(R.id.act_day_attend_continue).performClick();
		assertTrue(act.isFinishing());

		// Without the item extra the activity finishes at once and shows a toast.
		DayAttendAct empty = Robolectric.buildActivity(DayAttendAct.class).setup().get();
		assertTrue(empty.isFinishing());
		assertEquals("签到获取的数据为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNewestLogIsShownCopiedAndUploaded() throws Exception {
		BackEnd backEnd = TestSupport.start();
		State.Account me = TestSupport.loggedIn("Ann", 2);
		// The log folder under the app's directory, where ObtainAct reads from.
		File logs = new File(FileUtils.getOccasionDir(), "log");
		logs.mkdirs();
		File old = new File(logs, "a.txt");
		Files.write(old.toPath(), "old\n".getBytes(StandardCharsets.UTF_8));
		// a.txt is set a minute back so b.txt is the newest file, the one whose text the screen
		// must show.
		old.setLastModified(System.currentTimeMillis() - 60000);
		Files.write(new File(logs, "b.txt").toPath(), "line 1\n行 2\n".getBytes(StandardCharsets.UTF_8));
		ApplicationEx app = (ApplicationEx) RuntimeEnvironment.getApplication();
		app.userSession.qiniuToken = backEnd.state().issueUploadToken(); // as the main screen fetches it
		ObtainAct act = Robolectric.buildActivity(ObtainAct.class).setup().get();
		// Loading runs in the background, hence the wait. The second line holds non-ASCII text, so
		// the file must be read as UTF-8.
		await("the log text", () -> text(act, R.id.act_obtain_text).equals("line 1\n行 2\n"));

		act.findViewById(R.id.act_obtain_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip holds the whole file text, both lines with their line breaks.
		assertEquals("line 1\n行 2\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		act.findViewById(R.id.act_obtain_upload).performClick();
		// The upload shows up on the back end as a stored key starting with log_, the user id and
		// an underscore.
		await("the upload", () -> backEnd.state().fileKeys().stream().anyMatch(k -> k.startsWith("log_" + me.userId + "_")));
	}
}
