/*
 * Exercises the user's service list and the service form against the back end's service data.
 * Services are put straight into ServiceOps.Data, then the screens are driven by clicks, touch
 * events and results passed between activities. Three public static helpers support this: service
 * builds a service, row finds a child holding a given text by searching its descendants, and pull
 * fakes a pull-to-refresh gesture. Loading and saving are asynchronous, so each step waits with
 * await on visible rows or on activity fields such as unreleasedServices and deletingUnreleased
 * before asserting.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.model.ServiceItem;
import com.telvinex.occasion.model.TabItem;
import com.telvinex.occasion.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceOps;
import standin.State;

/** My services (ServicesAct) and the service form (ServiceDataCheckAct, ServiceTypChooseAct) against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	private State.Account me;
	private ServiceOps.Data services;

	@Before
	public void setUp() throws Exception {
		// The service store comes from the back end's state, so services added to it are what the
		// screens load.
		services = ServiceOps.data(TestSupport.start().state());
		me = TestSupport.loggedIn("Ann", 2);
	}

	/** A service of owner on the back end; released: state 1. */
	public static ServiceOps.Service service(ServiceOps.Data data, int owner, String name, int money, boolean released) {
		// The object comes from the data store and is changed in place below, so the screens see
		// these values.
		ServiceOps.Service s = data.newService(owner);
		s.name = name;
		s.type = 2;
		s.money = money;
		s.feeTemp = 3600;
		// Times are seconds of the day: 9 * 3600 is 09:00 and 21 * 3600 is 21:00.
		s.startTime = 9 * 3600;
		s.endTime = 21 * 3600;
		s.desc = "";
		s.state = released ? 1 : 0;
		return s;
	}

	/** The shown row (a child of parent, e.g. a list) holding text, or null. */
	public static View row(ViewGroup parent, String text) {
		// Only direct children count as rows, but each is searched through all its descendants. A
		// ListView's children are just the rows laid out, so rows scrolled off screen are not
		// found.
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (holds(parent.getChildAt(i), text)) {
				return parent.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean holds(View v, String text) {
		// A match needs the whole text to be equal, not part of it.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		// The ViewGroup check in the loop condition ends the loop at once for a leaf view.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (holds(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Pulls the list down far and lets go, as a finger does (RefreshListView's pull to refresh). */
	public static void pull(ListView list) {
		// All events share one time stamp; only the action and the coordinates shape the gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// Moves at y 60, 440, 820 and 1200, a long drag down from y 10; the finger then lifts at
		// 1200.
		for (int y = 60; y <= 1200; y += 380) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1200, 0));
	}

	@Test
	public void myServicesArePagedRefreshedDeletedAndEdited() {
		// Nine unreleased services, s1 to s9 with money 10 to 90, one more than a page of 8 holds.
		for (int i = 1; i <= 9; i++) {
			service(services, me.userId, "s" + i, 10 * i, false);
		}
		ServiceOps.Service released = service(services, me.userId, "r1", 50, true);
		ServicesAct act = Robolectric.buildActivity(ServicesAct.class).setup().get();
		ListView list = act.findViewById(R.id.service_unrelease_list);
		// s9, added last, is on the first page and s1 ends up at index 8, so the list shows the
		// newest first.
		await("the first page", () -> row(list, "s9") != null);
		assertEquals(8 + 1, list.getCount()); // a page of 8 and the "more" row
		// The more row is laid out only once scrolled into view; setSelection brings it on screen
		// so row can find it.
		list.setSelection(8);
		await("the more row", () -> row(list, "加载更多") != null);
		row(list, "加载更多").performClick();
		await("the second page", () -> act.unreleasedServices.size() == 9);
		assertEquals("s1", act.unreleasedServices.get(8).name);

		list.setSelection(0);
		await("the top", () -> row(list, "s9") != null);
		// Deleting s9 removes it from the list and from the back end. The wait also covers the
		// activity's deleting flag going back to false.
		row(list, "s9").findViewById(R.id.item_service_delete).performClick();
		await("the delete", () -> row(list, "s9") == null && !act.deletingUnreleased);
		assertFalse(services.services.values().stream().anyMatch(s -> s.name.equals("s9")));

		// A service added after the first load appears only once the pull refresh reloads the
		// list.
		service(services, me.userId, "s10", 100, false);
		pull(list);
		await("the refresh", () -> row(list, "s10") != null);

		// The released tab lists r1 and none of the unreleased services.
		act.findViewById(R.id.act_service_list_released).performClick();
		ListView releasedList = act.findViewById(R.id.service_released_list);
		await("the released list", () -> row(releasedList, "r1") != null);
		assertNull(row(releasedList, "s8"));
		row(releasedList, "r1").findViewById(R.id.item_service_edit).performClick();
		// Draining the main looper runs pending work before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult edit = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(ServiceDataCheckAct.class.getName(), edit.intent.getComponent().getClassName());
		// The form receives the released service in the itemservice extra.
		assertEquals(released.id, ((ServiceItem) edit.intent.getSerializableExtra("itemservice")).id);
	}

	@Test
	public void aNewServiceIsSavedWithItsTypeTimeAndPrice() {
		ServiceDataCheckAct first = Robolectric.buildActivity(ServiceDataCheckAct.class).setup().get();
		// nothing cached yet: the form fetches the tabs and starts again with them
		await("the tab data", first::isFinishing);
		// The restarted form is built from the intent the first one started.
		ServiceDataCheckAct act = Robolectric.buildActivity(ServiceDataCheckAct.class,
				shadowOf(first).getNextStartedActivity()).setup().get();
		act.findViewById(R.id.act_release_service_type).performClick();
		// The type chooser is started for a result. Its intent is built into a real activity here
		// and its result is fed back by hand.
		ShadowActivity.IntentForResult choose = shadowOf(act).getNextStartedActivityForResult();
		ServiceTypChooseAct types = Robolectric.buildActivity(ServiceTypChooseAct.class, choose.intent).setup().get();
		ViewGroup chips = types.findViewById(R.id.act_service_type_tabstip);
		assertNull(row(chips, "推荐")); // the tab of every type is no type
		row(chips, "游戏").performClick();
		types.findViewById(R.id.act_service_type_sure).performClick();
		assertTrue(types.isFinishing());
		// receiveResult hands the chooser's result intent to the form, which then shows the chosen
		// type's name.
		shadowOf(act).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		assertEquals("游戏", ((TextView) act.findViewById(R.id.act_release_service_type_name)).getText().toString());

		((EditText) act.findViewById(R.id.act_release_service_name)).setText("Go lessons");
		((EditText) act.findViewById(R.id.act_release_service_money)).setText("30");
		// Picks the time_two option; after this choice the saved feeTemp below is 3600.
		act.findViewById(R.id.act_release_service_time_two).performClick();
		((EditText) act.findViewById(R.id.act_start_hour)).setText("9");
		((EditText) act.findViewById(R.id.act_end_hour)).setText("30"); // more than 23 becomes 23
		assertEquals("23", ((EditText) act.findViewById(R.id.act_end_hour)).getText().toString());
		act.findViewById(R.id.act_release_service_submit).performClick();
		await("the save", act::isFinishing);
		// The new service is the only one of this user, since setUp adds none.
		ServiceOps.Service saved = services.services.values().stream().filter(s -> s.ownerId == me.userId).findFirst().get();
		assertEquals("Go lessons", saved.name);
		assertEquals(3, saved.type);
		assertEquals(30, saved.money);
		assertEquals(3600, saved.feeTemp);
		assertEquals(9 * 3600, saved.startTime);
		// An end hour of 23 is saved as 23:59: 23 * 3600 + 59 * 60 = 86340 seconds.
		assertEquals(23 * 3600 + 59 * 60, saved.endTime);
		// A new service is saved unreleased, state 0.
		assertEquals(0, saved.state);
	}

	@Test
	public void anEditedReleasedServiceGoesBackToReviewAndToTheUnreleasedList() {
		ServiceOps.Service walk = service(services, me.userId, "walk", 50, true);
		ServicesAct list = Robolectric.buildActivity(ServicesAct.class).setup().get();
		// The tab data the form reads to name type 2. The service helper gives every service type
		// 2, so the form shows this name.
		PrefUtil.putPref(list, "main_tab_adv", "{\"nav\":[{\"id\":2,\"name\":\"陪聊\"}]}");
		list.findViewById(R.id.act_service_list_released).performClick();
		ListView released = list.findViewById(R.id.service_released_list);
		await("the released list", () -> row(released, "walk") != null);
		row(released, "walk").findViewById(R.id.item_service_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		ServiceDataCheckAct form = Robolectric.buildActivity(ServiceDataCheckAct.class, edit.intent).setup().get();
		assertEquals("陪聊", ((TextView) form.findViewById(R.id.act_release_service_type_name)).getText().toString());
		// The start time of 9 * 3600 shows as a padded 09, and the time_two check mark is visible.
		assertEquals("09", ((EditText) form.findViewById(R.id.act_start_hour)).getText().toString());
		assertEquals(View.VISIBLE, form.findViewById(R.id.act_release_service_time_two_check).getVisibility());

		((EditText) form.findViewById(R.id.act_release_service_name)).setText(" ");
		// A blank name is refused with a toast and the form stays open.
		form.findViewById(R.id.act_release_service_submit).performClick();
		assertEquals("请输入服务名称", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.act_release_service_name)).setText("walk");
		((EditText) form.findViewById(R.id.act_release_service_money)).setText("60");
		form.findViewById(R.id.act_release_service_submit).performClick();
		await("the save", form::isFinishing);
		// Saving an edited released service puts it back to state 0 with the new price on the back
		// end.
		assertEquals(0, walk.state);
		assertEquals(60, walk.money);
		// Handing the form's result to the list moves the service from the released list to the
		// unreleased one.
		shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		await("the move", () -> row(released, "walk") == null);
		assertEquals(60, list.unreleasedServices.get(0).money);
	}
}
