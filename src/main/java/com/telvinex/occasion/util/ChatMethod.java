/*
 * Sends chat messages. sendChatText builds a text ChatMessage for a recipient id and passes it,
 * together with the RongIM TextMessage, to sendChatMessage. sendChatMessage posts a
 * SendChatMsgTask onto the given Handler, so the send runs on that handler's thread. The
 * ChatMessage is returned before any send result is known.
 */
package com.telvinex.occasion.util;

import android.app.Activity;
import android.os.Handler;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.MessageType;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

public final class ChatMethod {

    public static ChatMessage sendChatText(Activity con, Handler handler, ApplicationEx app, CharSequence charSeq, int userid) {
        // A recipient id of zero or less returns null and nothing is sent.
        if (userid <= 0) {
            return null;
        }
        TextMessage textMessage = TextMessage.obtain(charSeq.toString());
        ChatMessage chatMsg = new ChatMessage();
        chatMsg.type = MessageType.TEXT;
        chatMsg.selectable = true;
        // position holds the recipient id, which SendChatMsgTask uses as the conversation target.
        chatMsg.position = userid;
        chatMsg.localPath = app.userSession.portraitUri;
        chatMsg.subject = textMessage.getContent();
        chatMsg.startTime = System.currentTimeMillis();
        chatMsg.endTime = System.currentTimeMillis();
        ChatMethod.sendChatMessage(con, handler, Integer.toString(app.userSession.userId), chatMsg, textMessage,
                2);
        return chatMsg;
    }

    /**
     * 在Handler线程中发送聊天消息
     */
    public static void sendChatMessage(Activity con, Handler handler, String userid, ChatMessage chatMsg,
                                       RongIMClient.MessageContent content, int chatType) {
        // With no handler, the message is not sent.
        if (handler != null) {
            handler.post(new SendChatMsgTask(chatMsg, content, handler, con, userid, chatType));
        }
    }

}
