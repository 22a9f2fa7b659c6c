/*
 * Sets up a place-search screen from the act_searcharea layout and hands each user action to its
 * own listener object built with this activity: back clicks, text changes and focus changes in the
 * search box, and item clicks in the country list. handleMessage is empty, so handler messages
 * change nothing here.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.EditText;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.ui.searcharea.CountryListView;

/**
 * 搜索地点
 *
 */
public class SearchAreaAct extends AbsFragmentAct {


    private EditText searchInput;
    CountryListView countryList;

    @Override
    protected void handleMessage(Message msg) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_searcharea);

        //返回
        findViewById(R.id.act_searcharea_back).setOnClickListener(new SearchAreaBackListener(this));

        searchInput = (EditText) findViewById(R.id.searth_area_put);

        searchInput.addTextChangedListener(new SearchAreaTextWatcher(this));

        searchInput.setOnFocusChangeListener(new SearchAreaFocusListener(this));

        countryList = (CountryListView) findViewById(R.id.searth_area_list);

        countryList.setOnItemClickListener(new SearchAreaItemClickListener(this));
    }

}
