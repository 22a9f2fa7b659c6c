package com.telvinex.occasion.frag;

import android.widget.PopupWindow;

import com.telvinex.occasion.R;

/**
 * The tab panel closed: the arrow points down again.
 */
final class TabDismissListener implements PopupWindow.OnDismissListener {

    final HomeFrag home;

    TabDismissListener(HomeFrag home) {
        this.home = home;
    }

    @Override
    public void onDismiss() {
        home.arrowView.setImageResource(R.drawable.btn_frag_home_arrow_down_green);
    }
}
