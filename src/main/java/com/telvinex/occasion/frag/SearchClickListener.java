/*
 * Starts the user search activity from the home fragment's host activity; no result is returned to
 * the fragment.
 */
package com.telvinex.occasion.frag;

import android.content.Intent;
import android.view.View;

import com.telvinex.occasion.act.SearchO2UserAct;

/**
 * Opens the user search.
 */
final class SearchClickListener implements View.OnClickListener {

    final HomeFrag home;

    SearchClickListener(HomeFrag home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.startActivity(new Intent(home.getActivity(), SearchO2UserAct.class));
    }
}
