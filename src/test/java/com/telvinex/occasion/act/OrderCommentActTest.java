/*
 * Drives the order-comment screen against the back end's shared state: eight chats are opened with
 * the logged-in account as buyer and one with it as seller. The test checks that the sent tab
 * pages them with a trailing "more" row, that rating an order reaches the back end and changes its
 * row, and that the received tab shows a rating left by another account. Each step waits on the
 * list or a toast, because loading and submitting finish asynchronously.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.model.CommentItem;
import com.telvinex.occasion.model.MessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.MenuOps;
import standin.State;

/** Order comments: the sent and received tabs, paged with a "more" row, and rating an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderCommentActTest {

	/** The row the list shows for an item, built by its adapter. */
	private static View row(ListView list, int position) {
		// Passing null as the recycled view makes the adapter build a new row on each call, so a
		// row fetched after a change shows its current binding.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void theTabsPageTheOrdersAndAnOrderIsRated() throws Exception {
		// The chat with the seller is opened before the seven others, and it only appears once the
		// second page has loaded.
		State state = TestSupport.start().state();
		State.Account me = TestSupport.loggedIn("Bea", 2);
		State.Account seller = state.newAccount("13700000001", "x");
		seller.nickName = "Carl";
		State.Chat rated = state.openChat(me.userId, seller.userId, 30);
		for (int i = 0; i < 7; i++) {
			state.openChat(me.userId, state.newAccount("1370000010" + i, "x").userId, 30);
		}
		State.Chat received = state.openChat(state.newAccount("13700000002", "x").userId, me.userId, 30);
		// A rating already left on the chat where this account is the seller; its note is what the
		// received tab must show at the end.
		MenuOps.data(state).ratings.put(received.id, new MenuOps.Rating(5, "很好"));

		OrderCommentAct screen = Robolectric.buildActivity(OrderCommentAct.class).setup().get();
		ListView sent = screen.findViewById(R.id.act_order_comment_list_sent);
		// Eight rows are seven orders plus the "more" row in the last position.
		await("the first page", () -> sent.getAdapter().getCount() == 8);
		assertEquals(MessageType.MORE, ((CommentItem) sent.getAdapter().getItem(7)).type);
		row(sent, 7); // the "more" row in sight loads the next page
		// The count stays at eight because the single remaining order takes the place of the
		// "more" row.
		await("the second page", () -> sent.getAdapter().getCount() == 8 && ((CommentItem) sent.getAdapter().getItem(7)).id == rated.id);

		View last = row(sent, 7);
		assertEquals("Carl", MenuTests.text(last, R.id.item_comment_sent_title));
		last.findViewById(R.id.item_comment_sent_comment).performClick();
		await("the rating dialog", () -> screen.getSupportFragmentManager().findFragmentByTag("OrderComment") != null);
		View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("OrderComment")).getView();
		// The fourth rating button must come back as 4 points in the stored rating.
		dialog.findViewById(R.id.dlg_comment_rating_4).performClick();
		((EditText) dialog.findViewById(R.id.dlg_comment_input)).setText("准时，有趣");
		dialog.findViewById(R.id.dlg_comment_submit).performClick();
		await("the rating", () -> screen.getString(R.string.text_succ_comment).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, MenuOps.data(state).ratings.get(rated.id).point);
		assertEquals("准时，有趣", MenuOps.data(state).ratings.get(rated.id).comment);
		View ratedRow = row(sent, 7);
		// Once the order is rated, its row shows the rating and hides the button that opens the
		// dialog.
		assertEquals(View.VISIBLE, ratedRow.findViewById(R.id.item_comment_sent_rating_layout).getVisibility());
		assertEquals(View.GONE, ratedRow.findViewById(R.id.item_comment_sent_comment).getVisibility());

		screen.findViewById(R.id.act_order_comment_received).performClick();
		ListView receivedList = screen.findViewById(R.id.act_order_comment_list_received);
		assertEquals(View.VISIBLE, receivedList.getVisibility());
		assertEquals(1, receivedList.getAdapter().getCount());
		View receivedRow = row(receivedList, 0);
		assertEquals("很好", MenuTests.text(receivedRow, R.id.item_comment_received_note));
		// The time is expected in year-month-day hour:minute form, for example 2024-05-01 09:30.
		assertTrue(MenuTests.text(receivedRow, R.id.item_comment_received_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}
}
