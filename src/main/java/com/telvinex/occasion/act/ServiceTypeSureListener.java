/*
 * Confirms the choice made through ServiceTypeItemClickListener: if a TabItem is selected, it
 * finishes with RESULT_OK and an Intent carrying the TabItem; otherwise it shows a toast.
 */
package com.telvinex.occasion.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.util.AppUtil;

/**
 * Returns the selected service type as "item".
 */
final class ServiceTypeSureListener implements View.OnClickListener {

    final ServiceTypChooseAct activity;

    ServiceTypeSureListener(ServiceTypChooseAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing has been tapped yet, so no result is set and the screen stays open for another
        // try.
        if (activity.selectedType == null) {
            AppUtil.showToastCenter(activity, "请选择服务类型", Toast.LENGTH_SHORT);
            return;
        }
        Intent data = new Intent();
        data.putExtra("item", activity.selectedType);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
