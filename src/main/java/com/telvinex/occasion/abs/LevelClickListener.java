package com.telvinex.occasion.abs;

import android.view.View;

import com.telvinex.occasion.dlg.GradeDlg;

/**
 * Level badge of a user detail screen: shows the level explanation dialog.
 */
final class LevelClickListener implements View.OnClickListener {

    private final AbsDetailUserAct activity;

    LevelClickListener(AbsDetailUserAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GradeDlg.newInstance().show(activity.getSupportFragmentManager(), "grade");
    }
}
