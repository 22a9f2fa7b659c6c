/*
 * Runs on the Handler's thread and gives one ChatMessage to RongIM as a private message addressed
 * to chatMsg.position. The SendChatMsgCallback it registers carries the same arguments, so a
 * failed send can be repeated.
 */
package com.telvinex.occasion.util;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import com.telvinex.occasion.model.ChatMessage;

final class SendChatMsgTask implements Runnable {
    private final Activity activity;
    private final int chatType;
    private final RongIMClient.MessageContent content;
    private final Handler handler;
    private final ChatMessage chatMsg;
    private final String userid;

    SendChatMsgTask(ChatMessage message, RongIMClient.MessageContent content, Handler handler, Activity context, String userid, int chatType) {
        this.chatMsg = message;
        this.content = content;
        this.handler = handler;
        this.activity = context;
        this.userid = userid;
        this.chatType = chatType;

    }

    @Override
    public final void run() {
        try {
            // If sendMessage throws, the message is marked unsent by clearing visible, and 1130 is
            // sent, the same code the callback sends after a failed send.
            RongIM.getInstance().sendMessage(RongIMClient.ConversationType.PRIVATE, Integer.toString(chatMsg.position),
                    this.content, new SendChatMsgCallback(this, this.chatMsg, this.activity, this.userid, this.chatType, this.handler, this.content));

        }
        catch (Exception ex) {
            Log.e("occasion", "ChatMethod : sendChatMsgServer : " + ex.getMessage());
            this.chatMsg.visible = false;
            handler.sendEmptyMessage(1130);
        }
    }
}
