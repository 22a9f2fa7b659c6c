/*
 * Selects female for the profile. It sets gender to 2, shows the unchecked man icon and the
 * checked lady icon, and shows a toast saying the gender cannot be changed once submitted.
 */
package com.telvinex.occasion.act;

import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.R;
import com.telvinex.occasion.util.AppUtil;

final class SetFemaleClickListener implements View.OnClickListener {
    final PersionDataAct activity;

    SetFemaleClickListener(PersionDataAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.gender = 2;
        activity.manIcon.setImageResource(R.drawable.person_info_mancheck);
        activity.womanIcon.setImageResource(R.drawable.person_info_ladychecked);
        AppUtil.showToastCenter(activity, "性别设定一旦提交后不可更改", Toast.LENGTH_SHORT);
    }
}
