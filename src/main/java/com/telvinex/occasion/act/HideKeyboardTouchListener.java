/*
 * Touch listener that hides the soft keyboard tied to the chat input field whenever the view is
 * touched.
 */
package com.telvinex.occasion.act;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTouchListener implements View.OnTouchListener {
    final ChatSingleAct activity;

    HideKeyboardTouchListener(ChatSingleAct activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
        // Returning false leaves the event unconsumed, so the touched view still handles it as
        // usual, for example for scrolling or clicks.
        return false;
    }
}
