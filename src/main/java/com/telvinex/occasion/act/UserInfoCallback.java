/*
 * Callback from the IM client that fills a chat history row from the returned user info. The name
 * and portrait are copied only into fields that are still empty, and only when the reply has a
 * value. Message 1130 is then sent to the UI handler. A null reply or an error changes nothing.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;

import com.telvinex.occasion.model.ChatMessage;

import io.rong.imlib.RongIMClient;

final class UserInfoCallback implements RongIMClient.GetUserInfoCallback {
    final ChatHistoryAct activity;
    private final ChatMessage message;

    UserInfoCallback(ChatHistoryAct activity, ChatMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onSuccess(RongIMClient.UserInfo info) {
        if (info != null) {
            if (TextUtils.isEmpty(message.content) && !TextUtils.isEmpty(info.getName())) {
                message.content = info.getName();
            }
            if (TextUtils.isEmpty(message.localPath) && !TextUtils.isEmpty(info.getPortraitUri())) {
                message.localPath = info.getPortraitUri();
            }
            activity.uiHandler.sendEmptyMessage(1130);
        }
    }

    @Override
    public final void onError(RongIMClient.GetUserInfoCallback.ErrorCode errorCode) {
    }
}
