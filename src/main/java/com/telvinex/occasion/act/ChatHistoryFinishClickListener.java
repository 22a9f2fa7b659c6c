/*
 * Click handler that closes the chat history screen by calling finish on the ChatHistoryAct it was
 * built with.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ChatHistoryFinishClickListener implements View.OnClickListener {
    final ChatHistoryAct activity;

    ChatHistoryFinishClickListener(ChatHistoryAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
