/*
 * Selects male for the profile. It sets gender to 1, shows the checked man icon and the unchecked
 * lady icon, and shows a toast saying the gender cannot be changed once submitted.
 */
package com.telvinex.occasion.act;

import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.R;
import com.telvinex.occasion.util.AppUtil;

final class SetMaleClickListener implements View.OnClickListener {
    final PersionDataAct activity;

    SetMaleClickListener(PersionDataAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.gender = 1;
        activity.manIcon.setImageResource(R.drawable.person_info_manchecked);
        activity.womanIcon.setImageResource(R.drawable.person_info_ladycheck);
        AppUtil.showToastCenter(activity, "性别设定一旦提交后不可更改", Toast.LENGTH_SHORT);
    }
}
