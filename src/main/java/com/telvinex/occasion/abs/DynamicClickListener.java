package com.telvinex.occasion.abs;

import android.content.Intent;
import android.view.View;

import com.telvinex.occasion.act.OccasionBarTotalAct;

/**
 * "Dynamic" row of a user detail screen: opens the bar feed of the shown user (extra "userid").
 */
final class DynamicClickListener implements View.OnClickListener {

    private final AbsDetailUserAct activity;

    DynamicClickListener(AbsDetailUserAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.userInfo == null) {
            return;
        }
        Intent intent = new Intent(activity, OccasionBarTotalAct.class);
        intent.putExtra("userid", activity.userInfo.userId);
        activity.startActivity(intent);
    }
}
