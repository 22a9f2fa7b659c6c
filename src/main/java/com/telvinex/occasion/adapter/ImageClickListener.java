package com.telvinex.occasion.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.telvinex.occasion.act.ViewImageAct;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.util.DebugLog;

/**
 * Handles taps on chat images. The clicked view's tag must hold the ChatMessage.
 */
final class ImageClickListener implements View.OnClickListener {
    final ChatSingleAdapter adapter;

    ImageClickListener(ChatSingleAdapter paramChatSingleAdapter) {
        this.adapter = paramChatSingleAdapter;
    }

    @Override
    public final void onClick(View paramView) {
        DebugLog.debug("occasion", "ChatSingleAdapter : ImageClick");
        ChatMessage localChatMessage = (ChatMessage) paramView.getTag();
        // With no message or an empty remark there is no image path, so the tap is ignored.
        if ((localChatMessage == null) || (TextUtils.isEmpty(localChatMessage.remark)))
            return;
        Intent localIntent = new Intent(this.adapter.activity, ViewImageAct.class);
        localIntent.putExtra("path", localChatMessage.remark);
        this.adapter.activity.startActivity(localIntent);
    }
}
