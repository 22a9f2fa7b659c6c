/*
 * Tests two screens of the account menu against the test back end. Feedback is enabled only when
 * the text is not blank, is sent trimmed and tagged with the user's id, and the screen finishes
 * after the success toast. The about screen shows the version and first reports the app as up to
 * date. After the back end publishes a newer version, the same check starts UpgradeAct with the
 * feature text.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.MenuOps;
import standin.State;

/** The feedback and about screens of the account menu. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutTest {

	@Test
	public void feedbackIsSentOnlyWithText() throws Exception {
		// The returned back end's state is where MenuOps.data later finds the feedback the server
		// received.
		State state = TestSupport.start().state();
		State.Account account = TestSupport.loggedIn("Dora", 2);
		FeedbackAct feedback = Robolectric.buildActivity(FeedbackAct.class).setup().get();
		EditText content = feedback.findViewById(R.id.act_feedback_content);
		// Whitespace-only text keeps submit disabled. The later text has spaces around it, and the
		// expected entry "userId: text" shows the spaces are trimmed before sending.
		content.setText("   ");
		assertFalse(feedback.findViewById(R.id.act_feedback_submit).isEnabled());
		content.setText(" 匹配太慢了 ");
		assertTrue(feedback.findViewById(R.id.act_feedback_submit).isEnabled());
		feedback.findViewById(R.id.act_feedback_submit).performClick();
		await("the feedback", () -> feedback.getString(R.string.text_succ_submit_feedback_note).equals(ShadowToast.getTextOfLatestToast()));
		// The screen finishes itself after the success toast.
		assertTrue(feedback.isFinishing());
		assertEquals(Arrays.asList(account.userId + ": 匹配太慢了"), MenuOps.data(state).feedback);
	}

	@Test
	public void aboutShowsTheVersionAndOffersANewerOne() {
		State state = TestSupport.start().state();
		AboutAct about = Robolectric.buildActivity(AboutAct.class).setup().get();
		// With the back end's default version, the first check answers with an up-to-date toast
		// and opens no screen.
		assertEquals("版本 1.0", MenuTests.text(about, R.id.act_about_version));
		about.findViewById(R.id.act_about_check_version).performClick();
		await("the check", () -> "已经是最新版本，不需要更新".equals(ShadowToast.getTextOfLatestToast()));

		// Publishing version code 2 makes the next check start UpgradeAct instead of showing a
		// toast, with "fromaboutact" set and the feature text passed as "feature".
		state.setVersion(2, "2.0", "更快的匹配", false);
		about.findViewById(R.id.act_about_check_version).performClick();
		await("the check", () -> shadowOf(about).peekNextStartedActivity() != null);
		Intent upgrade = shadowOf(about).getNextStartedActivity();
		assertEquals(UpgradeAct.class.getName(), upgrade.getComponent().getClassName());
		assertTrue(upgrade.getBooleanExtra("fromaboutact", false));
		assertEquals("更快的匹配", upgrade.getStringExtra("feature"));
	}
}
