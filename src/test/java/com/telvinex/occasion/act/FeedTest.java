/*
 * Checks the posts feed over twelve seeded posts by Ann: pages of ten with a MORE row, and a pull
 * that drops everything but a fresh first page. It also checks one user's feed opened from her
 * details screen, with the edit button hidden, and the visitor list. A third test hosts the feed
 * fragment in a bare activity, pages it and opens a post for a result. Counts include the MORE
 * row, so ten posts show as 11 rows.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.State;

/** The posts feed: pages of 10, "more", pull to refresh; one user's feed; the visitor list. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	/**
	 * Ann owns the twelve posts seeded before each test. Post 12 is the newest, so it comes first
	 * in her feed.
	 */
	private State.Account author;

	@Before
	public void setUp() {
		TestSupport.start();
		author = Bars.user("Ann");
		for (int i = 1; i <= 12; i++) {
			Bars.post(author, "post " + i);
		}
	}

	@Test
	public void theFeedShowsTenAPageMoreLoadsTheRestAndAPullReloadsTheFirstPage() throws Exception {
		// Page 1 is posts 12 down to 3 plus MORE at index 10. Clicking MORE appends posts 2 and 1
		// in its place, for 12 rows.
		TestSupport.loggedIn("Me", 1);
		OccasionBarTotalAct feed = Robolectric.buildActivity(OccasionBarTotalAct.class).setup().get();
		ListView list = feed.findViewById(R.id.act_occasion_bar_total_list);
		await("page 1", () -> list.getCount() == 11);
		assertEquals("post 12", Bars.texts(list).get(0));
		assertEquals("MORE", Bars.texts(list).get(10));
		assertEquals("Ann", ((android.widget.TextView) Bars.barRow(list, "post 12").findViewById(R.id.item_occasion_bar_total_name)).getText().toString());

		list.performItemClick(null, 10, 10);
		await("page 2", () -> list.getCount() == 12);
		assertEquals(Arrays.asList("post 2", "post 1"), Bars.texts(list).subList(10, 12));

		Bars.post(author, "post 13");
		Bars.barRow(list, "post 12");
		Bars.drag(list, 100, 10, 100, 900);
		await("the pulled page 1", () -> Bars.texts(list).get(0).equals("post 13"));
		// The pull replaces the list with a fresh first page: posts 13 down to 4 plus MORE makes
		// 11 again, and the loaded page 2 is dropped.
		assertEquals(11, list.getCount());
		await("the progress bar hides", () -> feed.findViewById(R.id.act_occasion_bar_total_progbar).getVisibility() == View.GONE);
	}

	@Test
	public void aUsersFeedShowsOnlyTheirPostsWithoutEditAndAVisitorSeesTheVisitorList() throws Exception {
		Bars.post(Bars.user("Bob"), "bob's post");
		TestSupport.loggedIn("Me", 1);
		// the "dynamic" row of Ann's user details opens her feed
		com.telvinex.occasion.model.UserInfo ann = new com.telvinex.occasion.model.UserInfo();
		ann.userId = author.userId;
		DetailOtherUserAct details = Robolectric.buildActivity(DetailOtherUserAct.class,
				new Intent().putExtra("itemuser", ann)).setup().get();
		details.findViewById(R.id.unit_detail_user_dynamic).performClick();
		// The feed is built from the very intent the details screen started, so it gets exactly
		// the extras that screen put on it.
		Intent open = shadowOf(details).getNextStartedActivity();
		assertEquals(OccasionBarTotalAct.class.getName(), open.getComponent().getClassName());
		OccasionBarTotalAct feed = Robolectric.buildActivity(OccasionBarTotalAct.class, open).setup().get();
		ListView list = feed.findViewById(R.id.act_occasion_bar_total_list);
		await("Ann's page 1", () -> list.getCount() == 11);
		// The feed holds only Ann's posts, so Bob's is left out. The edit button stays hidden on
		// another user's feed.
		assertTrue(!Bars.texts(list).contains("bob's post"));
		assertEquals(View.GONE, feed.findViewById(R.id.act_occasion_bar_total_btn_edit).getVisibility());

		// no session: OccasionBarUserAct asks for the visitor list
		OccasionBarUserAct visitor = Robolectric.buildActivity(OccasionBarUserAct.class).setup().get();
		// Thirteen posts exist, Ann's twelve and then Bob's. The list shows the ten newest plus
		// MORE, and Bob's post, made last, leads.
		ListView visitorList = visitor.findViewById(R.id.act_occasion_bar_total_list);
		await("the visitor list", () -> visitorList.getCount() == 11);
		assertEquals("bob's post", Bars.texts(visitorList).get(0));
	}

	/** A screen that adds the feed fragment (no screen of this version does). */
	public static class Host extends com.telvinex.occasion.abs.AbsOccasionBarAct {
		/**
		 * handleMessage is left empty; the test needs only an activity that carries the "userid"
		 * extra for the fragment.
		 */
		@Override
		protected void handleMessage(android.os.Message msg) {
		}
	}

	@Test
	public void theFeedFragmentPagesItsHostsUserFeedAndOpensAPost() throws Exception {
		TestSupport.loggedIn("Me", 1);
		// The "userid" extra names Ann. The fragment pages her twelve posts as 11 rows, then 12,
		// and later hands her id on as "titleid".
		Host host = Robolectric.buildActivity(Host.class, new Intent().putExtra("userid", author.userId)).setup().get();
		com.telvinex.occasion.frag.OccasionBarTotalFrag frag = new com.telvinex.occasion.frag.OccasionBarTotalFrag();
		// commitNow attaches the fragment at once, so getView on the next line is not null.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
		ListView list = frag.getView().findViewById(R.id.act_occasion_bar_total_list);
		await("page 1", () -> list.getCount() == 11);
		list.performItemClick(null, 10, 10);
		await("page 2", () -> list.getCount() == 12);

		// A tap on the comment area of a row starts the post screen for a result. The intent
		// carries the OccasionBarItem as "item" and the author's id as "titleid".
		Bars.barRow(list, "post 12").findViewById(R.id.item_occasion_bar_total_comment_layout).performClick();
		await("the post page", () -> shadowOf(host).peekNextStartedActivityForResult() != null);
		Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals("post 12", ((com.telvinex.occasion.model.OccasionBarItem) open.getSerializableExtra("item")).text);
		assertEquals(author.userId, open.getIntExtra("titleid", 0));
	}
}
