package com.telvinex.occasion.act;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Nickname box of SearchO2UserAct: the soft keyboard closes when the box loses the focus.
 */
final class SearchO2UserFocusListener implements View.OnFocusChangeListener {

    private final SearchO2UserAct activity;

    SearchO2UserFocusListener(SearchO2UserAct activity) {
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
