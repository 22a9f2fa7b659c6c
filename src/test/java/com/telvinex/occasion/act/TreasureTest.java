/*
 * Drives the treasure-record screens under Robolectric with back-end data filled in by hand. The
 * record helper appends entries to the back end's treasure list before GetTreasureAct is built.
 * The test then waits on the doing list and the done list, and opens TreasureCodesAct from the
 * intent that a done row starts. Asynchronous loads are awaited by polling conditions on the views
 * rather than by fixed delays.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static com.telvinex.occasion.act.ServicesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ServiceOps;
import standin.State;

/** Treasure records (GetTreasureAct, doing and done) and a product's codes (TreasureCodesAct). */
@RunWith(RobolectricTestRunner.class)
public class TreasureTest {

	/**
	 * Builds one record, appends it to the given list and returns it. Only status 2 (a finished
	 * draw) gets a lucky code and a winner; any other status leaves both null. The title is "p"
	 * plus the product id, which is the text rows are later found by; product 20 gives "p20".
	 */
	private static ServiceOps.Treasure record(List<ServiceOps.Treasure> all, int user, int product, int status, String... codes) {
		ServiceOps.Treasure t = new ServiceOps.Treasure(user, product);
		t.title = "p" + product;
		t.needCount = 100;
		t.totalCount = 40;
		t.status = status;
		t.luckyCode = status == 2 ? "10000007" : null;
		t.winner = status == 2 ? "Bob" : null;
		t.codes.addAll(List.of(codes));
		all.add(t);
		return t;
	}

	@Test
	public void recordsArePagedByStateAndARowShowsItsCodes() throws Exception {
		ServiceOps.Data data = ServiceOps.data(TestSupport.start().state());
		State.Account me = TestSupport.loggedIn("Ann", 2);
		// Nine in-progress records (status 1), each with one code, such as "10000001" for product
		// 1. Nine is one more than the eight rows a page is expected to hold, so a second page is
		// needed.
		for (int p = 1; p <= 9; p++) {
			record(data.treasures, me.userId, p, 1, "1000000" + p);
		}
		// My finished record holds two codes, and its lucky code "10000007" is not among them,
		// which the codes grid checks at the end.
		record(data.treasures, me.userId, 20, 2, "10000003", "10000004");
		// A finished record of another user, which my done list must leave out, so its count stays
		// 1.
		record(data.treasures, me.userId + 1, 21, 2, "10000007");
		GetTreasureAct act = Robolectric.buildActivity(GetTreasureAct.class).setup().get();
		ListView doing = act.findViewById(R.id.service_treasure_list_doing);
		await("the first page", () -> row(doing, "p1") != null);
		assertEquals(8, doing.getCount());
		doing.setSelection(7); // the end of the list asks for the next page
		await("the second page", () -> doing.getCount() == 9);

		act.findViewById(R.id.act_treasure_done).performClick();
		ListView done = act.findViewById(R.id.service_treasure_list_done);
		await("the done list", () -> row(done, "p20") != null);
		assertEquals(1, done.getCount());
		TextView info = row(done, "p20").findViewById(R.id.item_treasure_info);
		// The info line joins the lucky code, the winner and the number of my codes, which is 2
		// for product 20.
		assertEquals("中奖号码 10000007    获奖者 Bob    已参与 2 次", info.getText().toString());

		row(done, "p20").performClick();
		Intent codes = shadowOf(act).getNextStartedActivity();
		// The row passes its product id as the "productId" extra, and the codes screen is built
		// from that same intent.
		assertEquals(20, codes.getIntExtra("productId", 0));
		TreasureCodesAct codesAct = Robolectric.buildActivity(TreasureCodesAct.class, codes).setup().get();
		GridView grid = codesAct.findViewById(R.id.dlg_treasure_code_gv);
		await("the codes", () -> row(grid, "10000004") != null);
		assertEquals(2, grid.getCount());
		// The grid lists only the record's own codes, so the lucky code has no cell.
		assertNull(row(grid, "10000007"));
	}
}
