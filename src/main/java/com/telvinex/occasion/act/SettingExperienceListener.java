/*
 * Opens OccasionExperienceAct from the settings screen; SettingAct is not finished, so it stays
 * beneath the new screen.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

final class SettingExperienceListener implements View.OnClickListener {

    final SettingAct activity;

    SettingExperienceListener(SettingAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, OccasionExperienceAct.class));
    }
}
