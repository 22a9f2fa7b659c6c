package com.telvinex.occasion.ui.searcharea;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvinex.occasion.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List of the areas (countries and regions, R.array.search_area_names) of SearchAreaAct; filter
 * keeps the names that contain the typed text.
 */
public class CountryListView extends ListView {

    private final List<String> allAreas = new ArrayList<String>();
    private final ArrayList<String> shownAreas = new ArrayList<String>();
    private ArrayAdapter<String> areaAdapter;

    public CountryListView(Context context) {
        super(context);
        init(context);
    }

    public CountryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        allAreas.addAll(Arrays.asList(context.getResources().getStringArray(R.array.search_area_names)));
        shownAreas.addAll(allAreas);
        areaAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, shownAreas);
        setAdapter(areaAdapter);
    }

    /**
     * Shows the areas whose name contains text (all of them for an empty text).
     */
    public void filter(CharSequence text) {
        String key = (text == null) ? "" : text.toString().trim();
        shownAreas.clear();
        for (String area : allAreas) {
            if (TextUtils.isEmpty(key) || area.contains(key)) {
                shownAreas.add(area);
            }
        }
        areaAdapter.notifyDataSetChanged();
    }

    /**
     * Name of the area shown at position, "" outside the list.
     */
    public String getArea(int position) {
        return (position >= 0 && position < shownAreas.size()) ? shownAreas.get(position) : "";
    }
}
