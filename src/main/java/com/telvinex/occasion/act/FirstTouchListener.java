/*
 * Holds back StartFirstAct's delayed 1160 message while a finger is down or moving, and schedules
 * it again 5000 ms after the touch ends or is cancelled.
 */
package com.telvinex.occasion.act;

import android.view.MotionEvent;
import android.view.View;

final class FirstTouchListener
    implements android.view.View.OnTouchListener
{

    final StartFirstAct activity;

    FirstTouchListener(StartFirstAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        // Every path returns false, so the touched view still gets and handles the event.
        switch(event.getAction())
        {
        default:
            return false;

        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            activity.uiHandler.removeMessages(1160);
            return false;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            break;
        }
        // Restart the delayed message once the touch ends
        activity.uiHandler.removeMessages(1160);
        // Removing first keeps at most one 1160 message pending, even after several quick taps.
        activity.uiHandler.sendEmptyMessageDelayed(1160, 5000L);
        return false;
    }
}
