/*
 * Click handler that opens PersionDataAct's photo picker dialog, passing the activity as the
 * context.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class PersonAvatarClickListener implements View.OnClickListener {
    final PersionDataAct activity;

    PersonAvatarClickListener(PersionDataAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showPickerDialog(activity);
    }
}
