package com.telvinex.occasion.chat;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.util.DataUtils;
import com.telvinex.occasion.util.DebugLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * 接收消息
 */
final class MessageReceiveListener implements RongIM.OnReceiveMessageListener
{
    final ChatManager chatManager;

    MessageReceiveListener(final ChatManager chatManager)
    {
        this.chatManager = chatManager;
    }

    @Override
    public final void onReceived(RongIMClient.Message message, int left)
    {
        try {
            RongIMClient.MessageContent mCon = message.getContent();
            String extra = message.getExtra();
            String sendUserId = message.getSenderUserId().trim();
            long sendTime = message.getSentTime();

            if (!TextUtils.isEmpty(extra)) {
                DebugLog.debug("occasion", "Rong Received txt : extra=" + extra + " : " + extra);
                if (extra.compareToIgnoreCase("ordering") == 0) {
                    if (mCon instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage)mCon;
                        Intent intent = new Intent("CHAT_MSG_ORDERING");
                        intent.putExtra("text", textMessage.getContent());
                        chatManager.context.sendBroadcast(intent);
                    } // Message
                    return;
                }
            } // extra

            ChatMessage msgItem = null;
            if (mCon instanceof TextMessage) {
                TextMessage textMessage = (TextMessage)mCon;
                msgItem = new ChatMessage();
                msgItem.type = MessageType.TEXT;
                msgItem.outgoing = false;
                msgItem.chaterId = DataUtils.stringToInt(sendUserId);
                msgItem.sendTime = sendTime;
                msgItem.recvTime = System.currentTimeMillis();
                msgItem.text = textMessage.getContent();
                if (TextUtils.isEmpty(msgItem.text)) {
                    msgItem.valid= false;
                } else {
                    msgItem.valid = true;
                    msgItem.dbId = DBManager.getInstance(chatManager.context).insertChatMsg(
                            sendUserId, Integer.toString(chatManager.currentChatUser.userId),
                            msgItem.sendTime, msgItem.recvTime,
                            2, msgItem.text, "", "", "", "", "1", "1", "0");
                }

                Intent intent = new Intent("CHAT_MSG_REACHED");
                intent.putExtra("itemchat", msgItem);
                chatManager.context.sendBroadcast(intent);
                if (chatManager.chatTarget == null || chatManager.chatTarget.userId != msgItem.chaterId) {
                    chatManager.refreshNewMessageCount();
                }

                DebugLog.debug("occasion", "Rong Received txt : " + sendUserId + " : " + msgItem.text + " : left=" + left);
            } // TextMessage
            else if (mCon instanceof ImageMessage) {
                ImageMessage m = (ImageMessage)mCon;

                DebugLog.debug("occasion", "Rong Received img : " + sendUserId + " : " + m.getRemoteUri() + " : left=" + left);

                msgItem = new ChatMessage();
                msgItem.type = MessageType.IMAGE;
                msgItem.outgoing = false;
                msgItem.chaterId = DataUtils.stringToInt(sendUserId);
                msgItem.remotePath = m.getRemoteUri().toString();
                msgItem.sendTime = sendTime;
                msgItem.recvTime = System.currentTimeMillis();
                msgItem.dbId = DBManager.getInstance(chatManager.context).insertChatMsg(sendUserId, Integer.toString(chatManager.currentChatUser.userId),
                        msgItem.sendTime, msgItem.recvTime,
                        3, "", msgItem.remotePath, "", "", "", "1", "1", "0");

                Intent intent = new Intent("CHAT_MSG_REACHED");
                intent.putExtra("itemchat", msgItem);
                chatManager.context.sendBroadcast(intent);
                if (chatManager.chatTarget == null || chatManager.chatTarget.userId != msgItem.chaterId) {
                    chatManager.refreshNewMessageCount();
                }
            } // ImageMessage
            else if (mCon instanceof VoiceMessage) {
                VoiceMessage m = (VoiceMessage)mCon;
                Uri uri = m.getUri();
                msgItem = new ChatMessage();
                msgItem.type = MessageType.VOICE;
                msgItem.outgoing = false;
                msgItem.chaterId = DataUtils.stringToInt(sendUserId);
                if (uri == null) {
                    msgItem.valid = false;
                } else {
                    msgItem.valid = true;
                    msgItem.remotePath = uri.toString();
                }
                msgItem.sendTime = sendTime;
                msgItem.recvTime = System.currentTimeMillis();
                if (!TextUtils.isEmpty(msgItem.remotePath)) {
                    msgItem.dbId = DBManager.getInstance(chatManager.context).insertChatMsg(sendUserId, Integer.toString(chatManager.currentChatUser.userId),
                            msgItem.sendTime, msgItem.recvTime,
                            4, "", msgItem.remotePath, "", "", "", "1", "1", "0");
                }

                Intent intent = new Intent("CHAT_MSG_REACHED");
                intent.putExtra("itemchat", msgItem);
                chatManager.context.sendBroadcast(intent);
                if (chatManager.chatTarget == null || chatManager.chatTarget.userId != msgItem.chaterId) {
                    chatManager.refreshNewMessageCount();
                }

                DebugLog.debug("occasion", "Rong Received voi : " + sendUserId + " : " + uri + " : left=" + left);
            } // Voice
            else {
                DebugLog.debug("occasion", "Rong Received other : sendUserId=" + sendUserId);
            }
        } catch (Exception e) {
            Log.e("occasion", "Rong Received : " + e.getMessage());
        }
    }
    
} // RongIM.OnReceiveMessageListener
