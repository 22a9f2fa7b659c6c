/*
 * Exercises the operation button on posts and the delete popup on comments, on the feed and on a
 * post's page, against a back end with Ann and the logged-in user. Own posts and comments get a
 * delete popup and another's post a report popup leading to the complaint screen. A post deleted
 * on its page is passed back to the feed through the page's result, and every deletion is checked
 * both on screen and in the back end's store.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BarOps;
import standin.State;

/** Deleting my post or a comment, reporting another's post. */
@RunWith(RobolectricTestRunner.class)
public class DeleteReportTest {

	private State.Account me;
	private State.Account ann;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		ann = Bars.user("Ann");
		me = TestSupport.loggedIn("Me", 1);
	}

	@Test
	public void myPostIsDeletedFromTheFeedAndAnothersIsReported() {
		Bars.post(ann, "Ann's post");
		BarOps.Post mine = Bars.post(me, "my post");
		OccasionBarTotalAct feed = Robolectric.buildActivity(OccasionBarTotalAct.class).setup().get();
		ListView list = feed.findViewById(R.id.act_occasion_bar_total_list);
		await("the feed", () -> list.getCount() == 2);

		// The same operation button gives a delete popup on my post and a report popup on Ann's,
		// as the two halves of this test show.
		Bars.barRow(list, "my post").findViewById(R.id.item_occasion_bar_total_operation).performClick();
		await("the delete popup", () -> Bars.shown(R.id.pop_bar_delete_btn_delete) != null);
		Bars.shown(R.id.pop_bar_delete_btn_delete).performClick();
		await("the row goes", () -> list.getCount() == 1);
		assertEquals(Arrays.asList("Ann's post"), Bars.texts(list));
		// The post is gone from the back end's store as well as from the list.
		assertFalse(Bars.posts().byId.containsKey(mine.id));

		Bars.barRow(list, "Ann's post").findViewById(R.id.item_occasion_bar_total_operation).performClick();
		await("the report popup", () -> Bars.shown(R.id.pop_bar_report_btn_report) != null);
		Bars.shown(R.id.pop_bar_report_btn_report).performClick();
		Intent complaint = shadowOf(feed).getNextStartedActivity();
		assertEquals(ComplaintAct.class.getName(), complaint.getComponent().getClassName());
		// The complaint screen receives the post author's id under "touserid".
		assertEquals(ann.userId, complaint.getIntExtra("touserid", 0));
	}

	@Test
	public void onThePostPageMyCommentAndThenMyPostAreDeleted() {
		BarOps.Post mine = Bars.post(me, "my post");
		// Ann's comment and mine sit on my post, so only the second is mine to delete.
		Bars.posts().comment(mine, ann.userId, me.userId, "Ann's comment");
		Bars.posts().comment(mine, me.userId, me.userId, "my comment");
		OccasionBarTotalAct feed = Robolectric.buildActivity(OccasionBarTotalAct.class).setup().get();
		ListView feedList = feed.findViewById(R.id.act_occasion_bar_total_list);
		await("the feed", () -> feedList.getCount() == 1);
		// A click on the row itself also opens the post page for a result.
		feedList.performItemClick(null, 0, 0);
		Intent open = shadowOf(feed).getNextStartedActivityForResult().intent;
		OccasionBarCommentAct page = Robolectric.buildActivity(OccasionBarCommentAct.class, open).setup().get();
		ListView list = page.findViewById(R.id.act_occasion_bar_comment_list);
		await("the comments", () -> list.getCount() == 3);

		Bars.row(list, R.id.item_occasion_bar_comment_text, "my comment").performClick();
		Bars.shown(R.id.pop_bar_delete_btn_delete).performClick();
		await("the comment goes", () -> list.getCount() == 2);
		// The header's comment count drops with the deleted comment, matching the single comment
		// left in the back end.
		assertEquals("1", ((TextView) page.findViewById(R.id.item_occasion_bar_total_comment_text)).getText().toString());
		assertEquals(1, mine.comments.size());

		page.findViewById(R.id.item_occasion_bar_total_operation).performClick();
		Bars.shown(R.id.pop_bar_delete_btn_delete).performClick();
		await("the page closes", () -> page.isFinishing());
		// The page reports the deleted post through the "deletebar" result extra, which the feed
		// acts on once the result is delivered below.
		assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("deletebar", false));
		assertFalse(Bars.posts().byId.containsKey(mine.id));
		shadowOf(feed).receiveResult(open, Activity.RESULT_OK, shadowOf(page).getResultIntent());
		await("the feed drops it", () -> feedList.getCount() == 0);
	}
}
