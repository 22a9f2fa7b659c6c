/*
 * Tests HomeFrag hosted in a bare FragmentActivity. setUp starts the back end and logs in, and
 * owner() and offer() add accounts and services to the back end. open() adds the fragment and
 * waits for its five tabs before taking the feed list. Services are seeded before open(), except
 * for one that must appear through a refresh. Checks find rows by text and poll with await, since
 * loading is asynchronous.
 */
package com.telvinex.occasion.frag;

import static com.telvinex.occasion.TestSupport.await;
import static com.telvinex.occasion.act.ServicesTest.pull;
import static com.telvinex.occasion.act.ServicesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.adapter.MainAdvAdapter;
import com.telvinex.occasion.act.DetailOtherUserAct;
import com.telvinex.occasion.keep.ViewPagerEx;
import com.telvinex.occasion.model.AdvItem;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.util.PrefUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ServiceOps;
import standin.State;

/** The service square (HomeFrag) as a host activity shows it, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragTest {

	private State state;
	private ServiceOps.Data services;
	private FragmentActivity host;
	private HomeFrag home;
	private ListView feed;

	@Before
	public void setUp() throws Exception {
		state = TestSupport.start().state();
		services = ServiceOps.data(state);
		TestSupport.loggedIn("Ann", 2);
	}

	private State.Account owner(String nick, int gender, int age) {
		State.Account a = state.newAccount("139" + (10000000 + State.randomInt(89999999)), "secret");
		a.nickName = nick;
		a.gender = gender;
		a.age = age;
		return a;
	}

	/**
	 * Every service costs 20 with state 1, and its type decides which tab lists it; type 3 is what
	 * the tab tested below shows.
	 */
	private void offer(State.Account owner, String name, int type) {
		ServiceOps.Service s = services.newService(owner.userId);
		s.name = name;
		s.type = type;
		s.money = 20;
		s.feeTemp = 3600;
		s.state = 1;
	}

	private void open() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		home = new HomeFrag();
		// commitNow adds the fragment synchronously, so its first view exists as soon as this
		// returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
		// nothing cached on a first start: the fragment fetches the tabs and adverts and builds its view again
		await("the tabs", () -> home.tabStrip != null && home.tabStrip.tabs.size() == 5);
		feed = home.getView().findViewById(R.id.frag_home_list);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theFeedFollowsTheTabAndTheFilter() {
		offer(owner("Bob", 1, 40), "walk", 2);
		offer(owner("Cat", 2, 20), "chess", 3);
		offer(owner("Dan", 1, 20), "run", 4);
		open();
		// The first tab lists services of every type.
		await("every type on the first tab", () -> row(feed, "Bob") != null && row(feed, "Cat") != null && row(feed, "Dan") != null);

		TextView chess = (TextView) row((ViewGroup) home.tabStrip.getChildAt(0), "游戏");
		idle();
		// The label's text layout must fit within its height minus padding, so the tab text is not
		// clipped.
		assertTrue("the label shows whole", chess.getHeight() - chess.getTotalPaddingTop() - chess.getTotalPaddingBottom() >= chess.getLayout().getHeight());
		chess.performClick();
		await("the chess tab", () -> row(feed, "Bob") == null && row(feed, "Cat") != null);
		home.getView().findViewById(R.id.frag_home_arrow).performClick();
		// The arrow opens a popup of all tabs, and choosing the first one there brings back every
		// type.
		row((ViewGroup) home.tabPopup.getContentView().findViewById(R.id.pop_home_frag_tabstip_autofit), "推荐").performClick();
		await("every type again", () -> row(feed, "Bob") != null);

		home.getView().findViewById(R.id.frag_home_filter).performClick();
		idle();
		DialogFragment filter = (DialogFragment) home.getFragmentManager().findFragmentByTag("filter");
		filter.getView().findViewById(R.id.dlg_frag_home_filter_sex_man).performClick();
		View ages = filter.getView().findViewById(R.id.dlg_frag_home_filter_seekbar);
		// The drag moves the seek bar's thumb from x 1 to a third of its width, raising the low
		// age. All three events share the time t.
		long t = SystemClock.uptimeMillis();
		ages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 10, 0));
		ages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, ages.getWidth() / 3, 10, 0));
		ages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, ages.getWidth() / 3, 10, 0));
		// the seek bar reports its range when drawn; Robolectric draws no frame of a dialog's window, so draw it here
		ages.draw(new Canvas(Bitmap.createBitmap(ages.getWidth(), ages.getHeight(), Bitmap.Config.ARGB_8888)));
		String low = ((TextView) filter.getView().findViewById(R.id.dlg_frag_home_filter_age_low)).getText().toString();
		int minAge = Integer.parseInt(low.replace("岁", ""));
		// A third of the way gives a minimum above 20 and below 40. With men chosen too, Cat (a
		// woman) and Dan (20) drop out and Bob (40) stays.
		assertTrue(low, minAge > 20 && minAge < 40);
		filter.getView().findViewById(R.id.dlg_frag_home_filter_btn_ok).performClick();
		await("men from the chosen age", () -> row(feed, "Cat") == null && row(feed, "Dan") == null && row(feed, "Bob") != null);
		// The filter persists: sex 1 for men, and the chosen minimum age.
		assertEquals(1, PrefUtil.getInt(host, "home_filter_sex", 3));
		assertEquals(minAge, PrefUtil.getInt(host, "home_filter_age_min", 0));
	}

	@Test
	public void theFeedPagesRefreshesAndOpensAUsersDetail() {
		State.Account bob = owner("Bob", 1, 30);
		// Twelve services of one owner make a page of ten plus two more.
		for (int i = 1; i <= 12; i++) {
			offer(bob, "s" + i, 2);
		}
		open();
		await("the first page", () -> home.feedAdapter.getCount() == 10);
		feed.setSelection(10); // the end of the list asks for the next page
		await("the second page", () -> home.feedAdapter.getCount() == 12);
		// Eve's service is added after the first load, so only the refresh can show it.
		offer(owner("Eve", 2, 25), "new", 3);
		// The pull acts only with the list at its top, and the idle lays it out there first.
		feed.setSelection(0);
		idle();
		pull(feed);
		await("the refresh", () -> row(feed, "Eve") != null);
		// The refresh replaces the list with page 1, ten rows again, rather than appending.
		assertEquals(10, home.feedAdapter.getCount()); // page 1 again, newest first

		// Position 0 of the list is the advert header, so Eve's newest row is position 1.
		feed.performItemClick(row(feed, "Eve"), 1, 0);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(DetailOtherUserAct.class.getName(), detail.getComponent().getClassName());
		assertEquals("Eve", ((UserInfo) detail.getSerializableExtra("itemuser")).userName);
	}

	@Test
	public void theAdvertsSlideAndTheirDotFollows() {
		open();
		ViewPagerEx pager = feed.findViewById(R.id.unit_image_slide_viewpager);
		ViewGroup dots = feed.findViewById(R.id.unit_image_slide_indicator_root);
		// Three adverts give three pages and three dots.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		AdvItem first = ((MainAdvAdapter) pager.getAdapter()).items.get(0);
		// Waits until the first advert has an image path and the pager's height is set to half its
		// width.
		await("the first picture", () -> first.imagePath.length() > 0 && pager.getHeight() == pager.getWidth() / 2);
		// Advancing the main looper by five seconds lets the automatic slide fire. After it, the
		// second dot must show the green drawable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		await("the slide", () -> pager.getCurrentItem() == 1);
		assertEquals(R.drawable.icon_circle_green_main,
				shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
	}
}
