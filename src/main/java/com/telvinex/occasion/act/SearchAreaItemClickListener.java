/*
 * Returns the tapped row's area to the screen that opened SearchAreaAct, with RESULT_OK.
 */
package com.telvinex.occasion.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Area list of SearchAreaAct: returns the tapped area as the String extra "area".
 */
final class SearchAreaItemClickListener implements AdapterView.OnItemClickListener {

    private final SearchAreaAct activity;

    SearchAreaItemClickListener(SearchAreaAct activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // getArea reads countryList, the same object that the search box's text watcher filters.
        data.putExtra("area", activity.countryList.getArea(position));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
