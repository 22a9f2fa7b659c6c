package com.telvinex.occasion.act;

import android.view.View;

final class AddButtonClickListener implements View.OnClickListener {
    final ChatSingleAct activity;

    AddButtonClickListener(ChatSingleAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Opens the photo picker dialog, passing the activity as the context.
        activity.showPickerDialog(activity);
    }
}
