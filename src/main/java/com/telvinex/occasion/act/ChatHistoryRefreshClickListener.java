/*
 * Click handler that reloads the chat history by calling loadHistory on the ChatHistoryAct it was
 * built with.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ChatHistoryRefreshClickListener implements View.OnClickListener {
    final ChatHistoryAct activity;

    ChatHistoryRefreshClickListener(ChatHistoryAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadHistory();
    }
}
