package com.telvinex.occasion.frag;

import android.view.View;

import com.telvinex.occasion.dlg.FragHomeFilterDlg;

/**
 * Opens the gender and age filter of the feed.
 */
final class FilterClickListener implements View.OnClickListener {

    final HomeFrag home;

    FilterClickListener(HomeFrag home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        FragHomeFilterDlg.newInstance(home).show(home.getFragmentManager(), "filter");
    }
}
