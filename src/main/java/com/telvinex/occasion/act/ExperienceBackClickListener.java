/*
 * Closes OccasionExperienceAct when its back button is tapped, without saving or clearing any
 * state first.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ExperienceBackClickListener implements View.OnClickListener {

    final OccasionExperienceAct activity;

    ExperienceBackClickListener(OccasionExperienceAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
