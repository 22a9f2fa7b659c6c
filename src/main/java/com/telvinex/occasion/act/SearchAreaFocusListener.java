package com.telvinex.occasion.act;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Search box of SearchAreaAct (and the boxes of the subclasses): the soft keyboard closes when the box loses the focus.
 */
class SearchAreaFocusListener implements View.OnFocusChangeListener {

    private final Activity activity;

    SearchAreaFocusListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
