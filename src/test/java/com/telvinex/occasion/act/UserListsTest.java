/*
 * Tests the user lists of FavoriteAct and SearchO2UserAct, with accounts made through the
 * inherited user() helper and the current user me. names() reads the adapter's items rather than
 * the visible rows and turns the trailing load-more item into "MORE", so whole pages compare as
 * lists. pull() feeds a synthetic drag to trigger the list's refresh. Each test seeds the back end
 * first, then builds the activity and awaits its asynchronous loads.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SocialOps;
import standin.State;

/** The lists of users: favourites (the users I follow) and the search by nickname. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest extends SocialFixture {

	/**
	 * Walks every adapter item, including any scrolled out of view. An item of type MORE becomes
	 * the marker "MORE" instead of a name.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			UserInfo u = (UserInfo) list.getAdapter().getItem(i);
			names.add(u.type == MessageType.MORE ? "MORE" : u.userName);
		}
		return names;
	}

	/** A pull down the list far past its header, then the release. */
	static void pull(ListView list) {
		// All four events share the down time t and move 200 pixels per step, from y 10 to 410,
		// which is far past the header. The final UP at the same point releases the pull.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 210, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, 410, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 410, 0));
	}

	@Test
	public void favouritesPageByEightUnfollowARowAndRefreshFromTheTop() {
		LinkedHashSet<Integer> follows = new LinkedHashSet<>();
		// Ten accounts F1 to F10 are made but only F1 to F9 are followed; F10 is followed later,
		// directly in the data.
		for (int i = 1; i <= 10; i++) {
			State.Account u = user("F" + i);
			if (i < 10) {
				follows.add(u.userId);
			}
		}
		// The LinkedHashSet keeps insertion order F1 to F9, the order the first page is expected
		// in.
		SocialOps.data(state).follows.put(me.userId, follows);
		FavoriteAct act = Robolectric.buildActivity(FavoriteAct.class).setup().get();
		ListView list = act.findViewById(R.id.act_favorite_list);
		// Eight users plus the MORE item make nine adapter items.
		await("page 1", () -> list.getAdapter().getCount() == 9);
		assertEquals(List.of("F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "MORE"), names(list));
		// page 2 fails once (the back end answers 404); more again asks for page 2, not page 3
		String api = ServerConfig.serverUrl;
		try {
			// An address with a suffix makes the page request fail. The finally block restores it
			// even if the await throws, so later requests go to the real address.
			ServerConfig.serverUrl = api + ".gone";
			// Position 8 is the MORE item.
			list.performItemClick(null, 8, 8);
			await("the failed page", () -> !act.loading);
		} finally {
			ServerConfig.serverUrl = api;
		}
		// The retry must fetch page 2 again, bringing F9. MORE then disappears because this page
		// is the last.
		list.performItemClick(null, 8, 8);
		await("page 2", () -> names(list).contains("F9"));
		assertFalse(names(list).contains("MORE"));

		// unfollow the first row
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.getChildAt(0).findViewById(R.id.item_user_unfollow).performClick();
		await("F1 gone", () -> !names(list).contains("F1"));
		// Nine follows minus F1 leave eight in the back end.
		assertEquals(8, SocialOps.data(state).follows.get(me.userId).size());

		// followed elsewhere meanwhile; a pull reloads page 1 in place of the list
		SocialOps.data(state).follows.get(me.userId).add(state.accounts().get(state.accounts().size() - 1).userId);
		View header = ((ViewGroup) act.findViewById(R.id.act_favorite_list_layout)).getChildAt(0);
		// The hidden header's top margin is recorded so the test can check that it returns there
		// after the refresh.
		int hidden = ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin;
		pull(list);
		// The follows are now F2 to F10 and a page holds eight, so page 1 runs F2 to F9 and ends
		// with MORE.
		await("page 1 again", () -> names(list).equals(List.of("F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "MORE")));
		await("the header folded", () -> ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin == hidden);
	}

	@Test
	public void searchFindsUsersByNicknamePageByPageAndOpensTheirDetail() {
		// Nine matches for "Lily" need two pages of eight; "Tom" must not match.
		for (int i = 1; i <= 9; i++) {
			user("Lily" + i);
		}
		user("Tom");
		SearchO2UserAct act = Robolectric.buildActivity(SearchO2UserAct.class).setup().get();
		ListView list = act.findViewById(R.id.searth_o2_user_list);
		((EditText) act.findViewById(R.id.searth_o2_user_put)).setText("Lily");
		act.findViewById(R.id.tv_sure).performClick();
		// Eight results plus MORE.
		await("page 1", () -> list.getAdapter().getCount() == 9);
		assertEquals("MORE", names(list).get(8));
		list.performItemClick(null, 8, 8);
		await("page 2", () -> names(list).equals(List.of("Lily1", "Lily2", "Lily3", "Lily4", "Lily5", "Lily6", "Lily7", "Lily8", "Lily9")));

		// Position 2 is Lily3. Its UserInfo travels to DetailOtherUserAct as the serializable
		// "itemuser" extra.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(DetailOtherUserAct.class.getName(), detail.getComponent().getClassName());
		assertEquals("Lily3", ((UserInfo) detail.getSerializableExtra("itemuser")).userName);

		// nothing found: the empty view
		((EditText) act.findViewById(R.id.searth_o2_user_put)).setText("Nobody");
		act.findViewById(R.id.tv_sure).performClick();
		// A search with no match empties the adapter and shows the empty view.
		await("no result", () -> act.findViewById(R.id.act_list_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
	}
}
