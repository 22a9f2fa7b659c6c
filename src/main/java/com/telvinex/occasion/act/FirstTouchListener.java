package com.telvinex.occasion.act;

import android.view.MotionEvent;
import android.view.View;

final class FirstTouchListener
    implements android.view.View.OnTouchListener
{

    final StartFirstAct activity;

    FirstTouchListener(StartFirstAct startfirstact)
    {
        activity = startfirstact;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // Action 0 is DOWN, 2 MOVE, 1 UP and 3 CANCEL.
        switch(motionevent.getAction())
        {
        default:
            // Returning false lets the view handle the touch as well.
            return false;

        case 0:
        case 2:
            // While a finger is down, pending message 1160 is held off.
            activity.uiHandler.removeMessages(1160);
            return false;

        case 1:
        case 3:
            break;
        }
        // Restart the delayed message once the touch ends
        activity.uiHandler.removeMessages(1160);
        activity.uiHandler.sendEmptyMessageDelayed(1160, 5000L);
        return false;
    }
}
