package com.telvinex.occasion.act;

import android.view.View;

final class SendButtonClickListener implements View.OnClickListener {
    final ChatSingleAct activity;

    SendButtonClickListener(ChatSingleAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Delegates to sendMessage, passing the activity as the context.
        activity.showPickerDialog(activity);
    }
}
