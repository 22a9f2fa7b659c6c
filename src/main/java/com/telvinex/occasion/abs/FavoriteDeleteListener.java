package com.telvinex.occasion.abs;

import android.view.View;

/**
 * "Unfollow" button of a user detail screen (follow type 2 = cancel, as FavoriteAct sends it).
 */
final class FavoriteDeleteListener implements View.OnClickListener {

    private final AbsDetailUserAct activity;

    FavoriteDeleteListener(AbsDetailUserAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendFollow(2);
    }
}
