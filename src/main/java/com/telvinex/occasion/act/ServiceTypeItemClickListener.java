/*
 * Highlights the tapped service-type row and stores its TabItem tag in the activity's shared
 * selectedType, which ServiceTypeSureListener later reads.
 */
package com.telvinex.occasion.act;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.model.TabItem;

/**
 * Selects the tapped service type (the view's tag) and marks its text.
 */
final class ServiceTypeItemClickListener implements View.OnClickListener {

    final ServiceTypChooseAct activity;

    ServiceTypeItemClickListener(ServiceTypChooseAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Turns the previously marked text back to gray first; on the first tap selectedView is
        // null, so there is nothing to reset.
        if (activity.selectedView != null) {
            activity.selectedView.setBackgroundResource(R.drawable.bg_home_frag_strip_gray);
            activity.selectedView.setTextColor(activity.getResources().getColor(R.color.gray));
        }
        activity.selectedType = (TabItem) v.getTag();
        // Each row must hold unit_frag_home_strip_text; keeping that view in selectedView lets the
        // next tap unmark it.
        activity.selectedView = (TextView) v.findViewById(R.id.unit_frag_home_strip_text);
        activity.selectedView.setBackgroundResource(R.drawable.bg_home_frag_strip_green);
        activity.selectedView.setTextColor(Color.WHITE);
    }
}
