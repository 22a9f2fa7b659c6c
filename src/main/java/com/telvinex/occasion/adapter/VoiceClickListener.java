/*
 * Plays the voice message bound to the tapped view, preferring the local file in remark and
 * falling back to the URI string in note; if both are empty, nothing plays.
 */
package com.telvinex.occasion.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.util.DebugLog;

final class VoiceClickListener implements View.OnClickListener {
    final ChatSingleAdapter adapter;

    VoiceClickListener(ChatSingleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.debug("occasion", "ChatSingleAdapter : VoiceClick");
        ChatMessage item = (ChatMessage) v.getTag();
        if (!TextUtils.isEmpty(item.remark)) {
            // The player takes its path as a field, so it is set before playVoice.
            adapter.voicePlayer.voicePath = item.remark;
            adapter.voicePlayer.playVoice();
        } else if (!TextUtils.isEmpty(item.note)) {
            adapter.voicePlayer.playUri(Uri.parse(item.note));
        }
    }
}
