package com.telvinex.occasion.frag;

import android.view.View;

import com.telvinex.occasion.model.TabItem;

/**
 * A tab of the panel: selects the same tab in the strip and closes the panel.
 */
final class TabClickListener implements View.OnClickListener {

    final HomeFrag home;

    TabClickListener(HomeFrag home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.tabStrip.setClickPanelTabItem((TabItem) v.getTag());
        if (home.tabPopup != null)
            home.tabPopup.dismiss();
    }
}
