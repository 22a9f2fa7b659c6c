package com.telvinex.occasion.abs;

import android.view.View;

/**
 * "Follow" button of a user detail screen (follow type 1).
 */
final class FavoriteGetListener implements View.OnClickListener {

    private final AbsDetailUserAct activity;

    FavoriteGetListener(AbsDetailUserAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendFollow(1);
    }
}
