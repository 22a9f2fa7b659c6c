/*
 * Opens ViewImageAct for an image in the chat list. The clicked view's tag must be a ChatMessage,
 * and its remark is passed on as the "path" extra.
 */
package com.telvinex.occasion.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.telvinex.occasion.act.ViewImageAct;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.util.DebugLog;

final class ImageClickListener implements View.OnClickListener {
    final ChatSingleAdapter adapter;

    ImageClickListener(ChatSingleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        DebugLog.debug("occasion", "ChatSingleAdapter : ImageClick");
        ChatMessage message = (ChatMessage) view.getTag();
        // A missing tag or an empty remark is ignored.
        if ((message == null) || (TextUtils.isEmpty(message.remark)))
            return;
        Intent intent = new Intent(this.adapter.activity, ViewImageAct.class);
        intent.putExtra("path", message.remark);
        this.adapter.activity.startActivity(intent);
    }
}
