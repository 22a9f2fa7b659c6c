/*
 * Filters SearchAreaAct's area list after every edit of the search box; the before-change and
 * on-change hooks do nothing.
 */
package com.telvinex.occasion.act;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Search box of SearchAreaAct: the area list follows the typed text.
 */
final class SearchAreaTextWatcher implements TextWatcher {

    private final SearchAreaAct activity;

    SearchAreaTextWatcher(SearchAreaAct activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole current text is passed each time, so an emptied box passes an empty filter.
        activity.countryList.filter(s);
    }
}
