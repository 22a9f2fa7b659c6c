/*
 * Drives the comment-message screen against the test back end. It seeds ten comments by Ann on the
 * logged-in user's post, plus two comments that must not appear: one reply by the user on that
 * post and one by Ann on her own post. It then checks paging, swipe-to-read and pull-to-refresh
 * through the visible list. Loading is asynchronous, so each step waits with await before
 * asserting on the order and count produced by words.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.model.Dynamic;
import com.telvinex.occasion.model.MessageType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BarOps;
import standin.State;

/** Comments on my posts: paged, a left swipe marks one read and drops it, a pull reloads the first page. */
@RunWith(RobolectricTestRunner.class)
public class DynamicMessageTest {

	/**
	 * Maps each adapter item to its words, or to "MORE" for the load-more item, so a page reads as
	 * a plain list of strings. Items are read through getItemAtPosition, so rows that are not laid
	 * out still count.
	 */
	private static List<String> words(ListView list) {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Dynamic d = (Dynamic) list.getItemAtPosition(i);
			words.add(d.itemType == MessageType.MORE ? "MORE" : d.words);
		}
		return words;
	}

	@Test
	public void commentsOnMyPostsArePagedSwipedAwayAsReadAndReloadedByAPull() throws Exception {
		TestSupport.start();
		State.Account me = TestSupport.loggedIn("Me", 1);
		State.Account ann = Bars.user("Ann");
		BarOps.Post mine = Bars.post(me, "my post");
		for (int i = 1; i <= 10; i++) {
			Bars.posts().comment(mine, ann.userId, me.userId, "comment " + i);
		}
		// The user's own reply on his post and Ann's comment on her own post are both kept out of
		// the list, so page 1 holds only Ann's comments on the user's post.
		Bars.posts().comment(mine, me.userId, me.userId, "my own reply");
		Bars.posts().comment(Bars.post(ann, "Ann's post"), ann.userId, ann.userId, "not mine");

		DynamicMessageAct act = Robolectric.buildActivity(DynamicMessageAct.class).setup().get();
		ListView list = act.findViewById(R.id.act_dynamic_message_list);
		// Nine rows are eight comments, newest first (10 down to 3), plus the MORE item at index
		// 8. Clicking position 8 loads comments 2 and 1 in place of MORE, so 8 + 2 = 10 rows, with
		// "comment 1" last at index 9.
		await("page 1", () -> list.getCount() == 9);
		assertEquals("comment 10", words(list).get(0));
		assertEquals("MORE", words(list).get(8));
		list.performItemClick(null, 8, 8);
		await("page 2", () -> list.getCount() == 10);
		assertEquals("comment 1", words(list).get(9));

		android.view.View row = Bars.row(list, R.id.item_dynamic_message_words, "comment 9");
		assertEquals("my post", ((TextView) row.findViewById(R.id.item_dynamic_message_title)).getText().toString());
		// Five pixels below the row's top keeps the drag inside that row. Moving from x 400 to x
		// 100 is a leftward swipe, which raises the confirm dialog.
		int y = row.getTop() + 5;
		Bars.drag(list, 400, y, 100, y);
		await("the delete dialog", () -> Bars.shown(R.id.dlg_select_chater_ok) != null);
		Bars.shown(R.id.dlg_select_chater_ok).performClick();
		await("the row goes", () -> !words(list).contains("comment 9"));
		assertEquals(9, list.getCount());
		// comments.get(8) is comment 9 in insertion order, since index 0 is comment 1.
		assertTrue(mine.comments.get(8).read);

		Bars.posts().comment(mine, ann.userId, me.userId, "comment 11");
		// A downward drag from the top of the list is the pull. The reloaded first page starts
		// with the new comment 11 and is again eight comments plus MORE. Comment 9 is read, so it
		// stays gone.
		Bars.drag(list, 100, 10, 100, 900);
		await("page 1 again", () -> words(list).get(0).equals("comment 11"));
		assertEquals(9, list.getCount());
		android.view.ViewGroup pull = act.findViewById(R.id.act_dynamic_message_list_layout);
		// The pull header is the layout's first child. A negative top margin means it has folded
		// back out of sight once the reload is done.
		await("the header folds", () -> ((android.view.ViewGroup.MarginLayoutParams) pull.getChildAt(0).getLayoutParams()).topMargin < 0);
	}
}
