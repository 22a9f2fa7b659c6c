/*
 * Sends the trimmed chat input as a text message, passing "0" as the second argument. Blank or
 * whitespace-only input sends nothing.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;
import android.view.View;

final class SendTextClickListener implements View.OnClickListener {
    final ChatSingleAct activity;

    SendTextClickListener(ChatSingleAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String content = activity.inputEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            activity.sendTextMessage(content, "0");
        }
    }
}
