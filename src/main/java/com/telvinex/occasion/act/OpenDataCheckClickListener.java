/*
 * Click handler that opens the DataCheckAct screen from MainAct with an explicit Intent.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

final class OpenDataCheckClickListener implements View.OnClickListener {
    final MainAct activity;

    OpenDataCheckClickListener(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, DataCheckAct.class));
    }
}
