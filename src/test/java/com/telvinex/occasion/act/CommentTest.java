/*
 * Drives the feed and the post comment screen against a back end seeded in setUp with Ann's post
 * and twelve comments from Bob. The first test opens the page from the feed, loads the second
 * page, sends a comment, then hands the page's result back to the feed. The second opens the page
 * from a bare post id and sends blank text. Most checks poll with await, which waits for a screen
 * state instead of a fixed delay.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BarOps;
import standin.State;

/** A post and its comments: paged comments, writing one, the count going back to the feed. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	private State.Account ann;
	private BarOps.Post post;

	@Before
	public void setUp() {
		TestSupport.start();
		ann = Bars.user("Ann");
		State.Account bob = Bars.user("Bob");
		post = Bars.post(ann, "Ann's post");
		// Twelve comments are two more than a first page of ten, so a load-more row appears and
		// the second page holds exactly two.
		for (int i = 1; i <= 12; i++) {
			Bars.posts().comment(post, bob.userId, ann.userId, "comment " + i);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aCommentFromTheFeedIsSavedCountedAndCopiedBackToTheFeed() throws Exception {
		TestSupport.loggedIn("Me", 1);
		OccasionBarTotalAct feed = Robolectric.buildActivity(OccasionBarTotalAct.class).setup().get();
		ListView feedList = feed.findViewById(R.id.act_occasion_bar_total_list);
		await("the feed", () -> feedList.getCount() == 1);
		Bars.barRow(feedList, "Ann's post").findViewById(R.id.item_occasion_bar_total_comment_layout).performClick();
		TestSupport.await("the comment page opens", () -> shadowOf(feed).peekNextStartedActivityForResult() != null);
		// The started intent is reused so the page gets the feed's own extras, and so
		// receiveResult can later match it to the feed's pending request.
		Intent open = shadowOf(feed).getNextStartedActivityForResult().intent;

		OccasionBarCommentAct page = Robolectric.buildActivity(OccasionBarCommentAct.class, open).setup().get();
		ListView list = page.findViewById(R.id.act_occasion_bar_comment_list);
		await("10 comments and more", () -> list.getCount() == 12);
		// Position 11 is the last of the 12 rows of page one; clicking it loads the next page,
		// after which 13 rows remain and position 12 holds the last comment.
		list.getAdapter().getView(11, null, list).performClick();
		await("page 2", () -> list.getCount() == 13);
		assertEquals("comment 12", ((com.telvinex.occasion.model.OccasionBarItem) list.getItemAtPosition(12)).text);

		// the comment input opens by itself ("comment" extra)
		await("the comment input", () -> Bars.shown(R.id.pop_bar_comment_input) != null);
		((EditText) Bars.shown(R.id.pop_bar_comment_input)).setText("nice");
		Bars.shown(R.id.pop_bar_comment_send).performClick();
		await("the comment is saved", () -> post.comments.size() == 13);
		await("the count on the header", () -> text(page, R.id.item_occasion_bar_total_comment_text).equals("13"));
		assertEquals("nice", post.comments.get(12).words);
		// After sending, the list reloads from its first page, so it is back to 12 rows although
		// the post now has 13 comments.
		await("page 1 again", () -> list.getCount() == 12);

		shadowOf(feed).receiveResult(open, Activity.RESULT_OK, shadowOf(page).getResultIntent());
		TestSupport.await("the feed's count", () -> ((TextView) Bars.barRow(feedList, "Ann's post")
				.findViewById(R.id.item_occasion_bar_total_comment_text)).getText().toString().equals("13"));
	}

	@Test
	public void openedWithTheIdAloneItShowsThePostAndTheBackEndRefusesAnEmptyComment() throws Exception {
		TestSupport.loggedIn("Me", 1);
		OccasionBarCommentAct page = Robolectric.buildActivity(OccasionBarCommentAct.class,
				new Intent().putExtra("barid", post.id)).setup().get();
		// With only "barid" in the intent, the header is filled from a back end fetch, so the test
		// waits for the post text before reading the name and the count.
		await("the header", () -> text(page, R.id.item_occasion_bar_total_text).equals("Ann's post"));
		assertEquals("Ann", text(page, R.id.item_occasion_bar_total_name));
		assertEquals("12", text(page, R.id.item_occasion_bar_total_comment_text));

		page.findViewById(R.id.item_occasion_bar_total_comment_layout).performClick();
		((EditText) Bars.shown(R.id.pop_bar_comment_input)).setText("  ");
		Bars.shown(R.id.pop_bar_comment_send).performClick();
		await("the back end's answer", () -> "字符串为空".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(post.comments.size() == 12);
	}
}
