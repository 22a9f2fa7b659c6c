/*
 * Lets a vertical scroll view ignore gestures that are mostly sideways. On each down event it
 * resets two running totals, and on each move event it adds the absolute X and Y steps to them.
 */
package com.telvinex.occasion.keep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

	private float totalDeltaY;
	private float totalDeltaX;
	private float lastX, lastY;

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDeltaX = totalDeltaY = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = ev.getX();
			float curY = ev.getY();
			// The absolute steps add up, so back-and-forth motion counts in full. For example,
			// moves of X 10 and Y 4 give 10 > 4, so the method returns false and the event goes on
			// to the child. A tie goes to the superclass.
			totalDeltaX += Math.abs(curX - lastX);
			totalDeltaY += Math.abs(curY - lastY);
			lastX = curX;
			lastY = curY;

			if (totalDeltaX > totalDeltaY) {
				// Scrolling horizontal
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
