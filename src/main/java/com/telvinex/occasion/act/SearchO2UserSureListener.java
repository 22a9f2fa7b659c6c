/*
 * Starts a nickname search. An empty box shows its hint as a toast, and a tap while loading is
 * ignored. Otherwise the old results are cleared and redrawn before page 1 is requested.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.util.AppUtil;

/**
 * "Search" of SearchO2UserAct: a new search for the typed nickname from page 1.
 */
final class SearchO2UserSureListener implements View.OnClickListener {

    private final SearchO2UserAct activity;

    SearchO2UserSureListener(SearchO2UserAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String input = activity.searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            AppUtil.showToastCenter(activity, activity.searchInput.getHint(), Toast.LENGTH_SHORT);
            return;
        }
        if (activity.loading) {
            return;
        }
        activity.nickName = input;
        activity.results.clear();
        activity.uiHandler.sendEmptyMessage(2410);
        // null asks for a fresh search rather than continuing from a MORE row.
        activity.loadPage(null);
    }
}
