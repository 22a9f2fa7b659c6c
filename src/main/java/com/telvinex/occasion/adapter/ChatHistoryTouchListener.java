/*
 * Detects a leftward swipe over the chat-history list and asks the adapter to open the delete
 * dialog for the row under the finger. The down x is stored on the adapter and compared with the x
 * at release.
 */
package com.telvinex.occasion.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

final class ChatHistoryTouchListener implements View.OnTouchListener
{
    final ChatHistoryAdapter adapter;

    ChatHistoryTouchListener(ChatHistoryAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        boolean rc = false;

        final int action = event.getAction();
        switch (action)
        {
          case MotionEvent.ACTION_DOWN:
          {
              // 获得手指点下的横坐标
              adapter.touchStartX = event.getX();
          }
          break;

          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
          {
              float fOffset = event.getX() - adapter.touchStartX;
              // Threshold is 20 px to the left: down at x=300 and up at x=250 give -50, which
              // triggers; a rightward move or a small jitter does not.
              if (fOffset < -20)
              {
                  // v must be the ListView; this cast is outside the adapter's try block, so any
                  // other view type throws here.
                  rc = adapter.showDeleteDialogAt((ListView)v, (int)event.getX(), (int)event.getY());

              }
          }
          break;
        }

        // Down always returns false, so the ListView keeps receiving the gesture; only a shown
        // dialog consumes the release.
        return rc;
    }
}
