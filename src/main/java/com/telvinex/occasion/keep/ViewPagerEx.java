/*
 * ViewPager that, once a Handler is set, hands a copy of each touch event it receives to
 * MessageHelper.postMessage with that handler, before paging handles the event as usual.
 */
package com.telvinex.occasion.keep;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telvinex.occasion.util.MessageHelper;

/**
 * 触摸事件转发给Handler
 * HandlerWhat=2530
 */
public class ViewPagerEx extends ViewPager {

    private Handler handler = null;
    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // obtain makes a copy because the framework may recycle ev after dispatch.
        if (handler != null)
            MessageHelper.postMessage(handler, 2530, MotionEvent.obtain(ev));

        return super.onTouchEvent(ev);
    }

}
