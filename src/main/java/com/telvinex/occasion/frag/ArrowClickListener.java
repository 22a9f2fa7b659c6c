package com.telvinex.occasion.frag;

import android.view.View;

/**
 * Shows every tab in a panel under the tab strip.
 */
final class ArrowClickListener implements View.OnClickListener {

    final HomeFrag home;

    ArrowClickListener(HomeFrag home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.showTabPopup(home.tabStrip);
    }
}
