/*
 * Closes SearchO2UserAct when its back button is tapped, without setting a result.
 */
package com.telvinex.occasion.act;

import android.view.View;

/**
 * Back button of SearchO2UserAct.
 */
final class SearchO2UserBackListener implements View.OnClickListener {

    private final SearchO2UserAct activity;

    SearchO2UserBackListener(SearchO2UserAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
