/*
 * Receives the outcome of one RongIM send started by SendChatMsgTask and reports it to the Handler
 * as numeric message codes. ChatMessage.visible serves as the sent flag: success sets it, and an
 * error while it is set triggers a reconnect and one resend.
 */
package com.telvinex.occasion.util;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import io.rong.imlib.RongIMClient;

import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.ChatMessage;

final class SendChatMsgCallback implements RongIMClient.SendMessageCallback {
    private final Activity activity;
    private final int chatType;
    private final RongIMClient.MessageContent content;
    private final Handler handler;
    private final ChatMessage message;
    private final String userid;
    final SendChatMsgTask task;

    SendChatMsgCallback(SendChatMsgTask sendTask, ChatMessage message,
                        Activity con, String userid, int chatType, Handler handler, RongIMClient.MessageContent content) {
        this.task = sendTask;
        this.message = message;
        this.activity = con;
        this.userid = userid;
        this.chatType = chatType;
        this.handler = handler;
        this.content = content;
    }

    @Override
    public final void onError(int messageId, RongIMClient.SendMessageCallback.ErrorCode errorCode) {
        // visible is cleared before resending, so a second error for the same message takes the
        // else branch. On a first error with visible true, RongCloud is reinitialised with the
        // stored ChatManager token and the message is resent. If that send fails too, 1130 and a
        // 1020 failure text are posted.
        if (this.message.visible) {
            // 重新连接后再发送一次
            this.message.visible = false;
            ChatManager.getInstance(this.activity).initRongCloud(true, ChatManager.getInstance(this.activity).token, this.handler);
            ChatMethod.sendChatMessage(this.activity, this.handler, this.userid, this.message, this.content, this.chatType);
        } else {
            handler.sendEmptyMessage(1130);
            MessageHelper.postMessage(this.handler, 1020, "发送失败  : " + errorCode.getMessage());
        }
        Log.e("occasion", "sendChatMsg Error : " + messageId + " : " + userid + " --> " + message.position + " : chatType=" + chatType
                + " : " + errorCode.getMessage() + " : sendSuccMark=" + message.visible);
    }

    @Override
    public final void onProgress(int messageId, int progress) {

    }

    @Override
    public final void onSuccess(int messageId) {
        this.message.visible = true;
        DBManager dbManager = DBManager.getInstance(this.activity);
        // The value insertChatMsg returns is kept in readTime and logged below as the row.
        message.readTime = dbManager.insertChatMsg(this.userid, Integer.toString(this.message.position), this.message.startTime,
                this.message.endTime, this.chatType, this.message.subject, this.message.note, this.message.remark,
                "", "", "2", "1", this.message.unreadCount);
        DebugLog.debug("occasion", "sendChatMsg Succ : " + messageId + " : " + userid + " --> " + message.position + " : chatType=" + chatType + " : notemark=" + message.unreadCount + " : row=" + message.readTime);
        // Chat type 2, the type sendChatText uses, also sends 1330 before the 1130 that the
        // failure path sends as well.
        if (this.chatType == 2) {
            handler.sendEmptyMessage(1330);
        }
        handler.sendEmptyMessage(1130);
    }

}
