/*
 * Maps the checked button of the gender radio group onto MainAct.genderFilter: rb_all gives 3,
 * rb_man 1 and rb_lady 2.
 */
package com.telvinex.occasion.act;

import android.widget.RadioGroup;

import com.telvinex.occasion.R;

final class GenderRadioListener implements RadioGroup.OnCheckedChangeListener {
    final MainAct activity;

    GenderRadioListener(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's currently checked id rather than checkedId. Any other id leaves the
        // filter unchanged.
        int buttonId = group.getCheckedRadioButtonId();
        if (R.id.rb_all == buttonId) {
            activity.genderFilter = 3;
        } else if (R.id.rb_man == buttonId) {
            activity.genderFilter = 1;
        } else if (R.id.rb_lady == buttonId) {
            activity.genderFilter = 2;
        }
    }
}
