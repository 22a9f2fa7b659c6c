package com.telvinex.occasion.act;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.OccasionBarItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.BackEnd;
import standin.BarOps;
import standin.State;

/** What the posts-feed tests share: arranging users and posts on the back end, and reading and touching the screens. */
public final class Bars {
	private Bars() {
	}

	public static State.Account user(String nickName) {
		State.Account a = BackEnd.shared().state().newAccount("138" + (10000000 + State.randomInt(89999999)), "secret2");
		a.nickName = nickName;
		return a;
	}

	public static BarOps.Posts posts() {
		return BarOps.posts(BackEnd.shared().state());
	}

	public static BarOps.Post post(State.Account author, String words) {
		return posts().add(author.userId, words, Collections.<String>emptyList());
	}

	/** The texts of the feed's bar rows, in order; "MORE" for the more row. */
	public static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			OccasionBarItem item = (OccasionBarItem) list.getItemAtPosition(i);
			texts.add(item.type == MessageType.MORE ? "MORE" : item.text);
		}
		return texts;
	}

	/** The laid-out row of the list whose text view (textId) shows text. */
	public static View row(ListView list, int textId, String text) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(textId);
			if (t != null && t.getText().toString().equals(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	public static View barRow(ListView list, String text) {
		return row(list, R.id.item_occasion_bar_total_text, text);
	}

	/** The shown view with this id in any window (popups, dialogs), or null. */
	public static View shown(int id) {
		shadowOf(Looper.getMainLooper()).idle();
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			View v = g.getRootView(name).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	/** A finger from (x, y1) to (x2, y2) on the view, in steps. */
	public static void drag(View v, float x, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 4,
					y1 + (y2 - y1) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}
}
