/*
 * Checks likes and shares on the single post in the feed, and the share link of ShareDlg. setUp
 * seeds Ann's post and logs the user in. openFeed then shows the feed and keeps its list for
 * count, which reads one counter of that row. A like counts once on screen and in the server's
 * likers; a repeat is refused. The Host activity captures the link that ShareDlg passes back
 * through handleMessage.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.dlg.ShareDlg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BarOps;
import standin.State;

/** Liking and sharing a post from the feed; the share link of ShareDlg. */
@RunWith(RobolectricTestRunner.class)
public class LikeShareTest {

	/**
	 * The server's record of Ann's post; its likers and shareCount are compared with the counters
	 * on screen.
	 */
	private BarOps.Post post;
	private State.Account me;
	/**
	 * Set by openFeed and read by count, so openFeed must run before count in each test.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		post = Bars.post(Bars.user("Ann"), "Ann's post");
		me = TestSupport.loggedIn("Me", 1);
	}

	/**
	 * Fetches the row again on each call and returns the text of the counter with the given view
	 * id.
	 */
	private String count(int id) {
		return ((TextView) Bars.barRow(list, "Ann's post").findViewById(id)).getText().toString();
	}

	private void openFeed() {
		OccasionBarTotalAct feed = Robolectric.buildActivity(OccasionBarTotalAct.class).setup().get();
		list = feed.findViewById(R.id.act_occasion_bar_total_list);
		// Only Ann's post exists, so the feed holds one row and no MORE row.
		await("the feed", () -> list.getCount() == 1);
	}

	@Test
	public void aLikeCountsOnceOnScreenAndOnTheServer() {
		openFeed();
		Bars.barRow(list, "Ann's post").findViewById(R.id.item_occasion_bar_total_support_layout).performClick();
		await("the like on screen", () -> count(R.id.item_occasion_bar_total_support_text).equals("1"));
		assertTrue(post.likers.contains(me.userId));

		// A second like is refused with a toast. Neither the counter on screen nor the server's
		// likers set grows past 1.
		Bars.barRow(list, "Ann's post").findViewById(R.id.item_occasion_bar_total_support_layout).performClick();
		await("the refusal", () -> "已经申请过了，不能重复申请".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", count(R.id.item_occasion_bar_total_support_text));
		assertEquals(1, post.likers.size());
	}

	@Test
	public void aShareIsReportedAndCountedOnScreen() {
		openFeed();
		Bars.barRow(list, "Ann's post").findViewById(R.id.item_occasion_bar_total_share_layout).performClick();
		await("the share toast", () -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", count(R.id.item_occasion_bar_total_share_text));
		assertEquals(1, post.shareCount);
		// A share leaves the like counter at 0.
		assertEquals("0", count(R.id.item_occasion_bar_total_support_text));
	}

	/** A screen that keeps the share link ShareDlg hands it (what 2040). */
	public static class Host extends AbsFragmentAct {
		/**
		 * Stays null until handleMessage receives the link; the test polls it with await.
		 */
		String link;

		@Override
		protected void handleMessage(Message msg) {
			// Any message with another what value is ignored.
			if (msg.what == 2040) {
				link = (String) msg.obj;
			}
		}
	}

	@Test
	public void shareDlgFetchesTheLinkAndHandsItToItsScreen() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		ShareDlg.newInstance(host).show(host.getSupportFragmentManager(), "share");
		Bars.shown(R.id.dlg_share_sure).performClick();
		await("the link", () -> host.link != null);
		// The link is the back end's share URL carrying the logged-in user's id. The dialog then
		// dismisses itself, so its button is no longer shown.
		assertEquals(standin.BackEnd.shared().root() + "/share?u=" + me.userId, host.link);
		assertEquals(null, Bars.shown(R.id.dlg_share_sure));
	}
}
