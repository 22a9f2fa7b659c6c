package com.telvinex.occasion.act;

import android.view.View;

/**
 * Back button of SearchAreaAct: closes it without a choice.
 */
final class SearchAreaBackListener implements View.OnClickListener {

    private final SearchAreaAct activity;

    SearchAreaBackListener(SearchAreaAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
