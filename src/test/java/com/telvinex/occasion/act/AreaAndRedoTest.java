/*
 * Checks the area picker's live filter and its result, and the dialog that asks before redoing the
 * identity check. The filter is driven by setting the search EditText and reading the ListView
 * adapter after each change. The dialog is shown on a DataCheckAct, and the main looper is idled
 * so that shows and dismissals take effect before each fragment lookup.
 */
package com.telvinex.occasion.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.dlg.DataCheckRedoDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking an area (SearchAreaAct) and the "redo the identity check?" dialog on its owner screen. */
@RunWith(RobolectricTestRunner.class)
public class AreaAndRedoTest {

	@Test
	public void areaListFiltersAsYouTypeAndReturnsTheChoice() {
		TestSupport.start();
		SearchAreaAct act = Robolectric.buildActivity(SearchAreaAct.class).setup().get();
		ListView list = act.findViewById(R.id.searth_area_list);
		// This is the full count with an empty filter; it is compared again after the text is
		// cleared.
		int all = list.getAdapter().getCount();
		((EditText) act.findViewById(R.id.searth_area_put)).setText("中国");
		// Exactly four entries match this filter text.
		assertEquals(4, list.getAdapter().getCount());
		((EditText) act.findViewById(R.id.searth_area_put)).setText("澳");
		assertEquals("中国澳门", list.getAdapter().getItem(0));
		((EditText) act.findViewById(R.id.searth_area_put)).setText("");
		assertEquals(all, list.getAdapter().getCount());
		((EditText) act.findViewById(R.id.searth_area_put)).setText("日");
		// Clicking position 0 of the filtered list returns that entry in the area extra and
		// finishes the screen with RESULT_OK.
		list.performItemClick(null, 0, 0);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("日本", shadowOf(act).getResultIntent().getStringExtra("area"));
	}

	@Test
	public void redoDialogClosesOnCancelAndTellsItsOwnerOnOk() throws Exception {
		TestSupport.start();
		TestSupport.loggedIn("Me", 1);
		DataCheckAct owner = Robolectric.buildActivity(DataCheckAct.class).setup().get();
		// The dialog is given the owner's uiHandler, which is how it reports the choice back.
		DataCheckRedoDlg.newInstance(owner.uiHandler).show(owner.getSupportFragmentManager(), "redo");
		shadowOf(Looper.getMainLooper()).idle();
		DataCheckRedoDlg dlg = (DataCheckRedoDlg) owner.getSupportFragmentManager().findFragmentByTag("redo");
		assertEquals("确定要重新认证吗？", ((TextView) dlg.getView().findViewById(R.id.dlg_data_check_redo_title)).getText().toString());
		dlg.getView().findViewById(R.id.dlg_data_check_redo_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(owner.getSupportFragmentManager().findFragmentByTag("redo"));

		DataCheckRedoDlg.newInstance(owner.uiHandler).show(owner.getSupportFragmentManager(), "redo");
		shadowOf(Looper.getMainLooper()).idle();
		dlg = (DataCheckRedoDlg) owner.getSupportFragmentManager().findFragmentByTag("redo");
		// OK posts message 1070 to the owner's handler at once, before the looper is idled, so the
		// message can still be seen queued. Idling afterwards dismisses the dialog.
		assertFalse(owner.uiHandler.hasMessages(1070));
		dlg.getView().findViewById(R.id.dlg_data_check_redo_ok).performClick();
		assertTrue(owner.uiHandler.hasMessages(1070));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(owner.getSupportFragmentManager().findFragmentByTag("redo"));
	}
}
