/*
 * Handles each message that arrives from RongIM. A message whose extra equals "ordering", in any
 * letter case, is never stored: if it is a TextMessage its text is broadcast as CHAT_MSG_ORDERING.
 * Text, image and voice messages become a ChatMessage keyed by the sender's numeric id. Those that
 * carry content are inserted into the local chat table. Each is then broadcast as CHAT_MSG_REACHED
 * under "itemchat" and plays the arrival sound unless it comes from the user in
 * chatManager.chatTarget. Other content types are only logged, and any exception ends handling
 * with an error log.
 */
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
            RongIMClient.MessageContent content = message.getContent();
            String extra = message.getExtra();
            // A null sender id throws here, and the catch then drops the whole message.
            String sendUserId = message.getSenderUserId().trim();
            long sendTime = message.getSentTime();

            // A null or empty extra skips the ordering check and goes straight to normal handling.
            if (!TextUtils.isEmpty(extra)) {
                DebugLog.debug("occasion", "Rong Received txt : extra=" + extra + " : " + extra);
                // compareToIgnoreCase returns 0 for a match ignoring case, so "ORDERING" also
                // counts.
                if (extra.compareToIgnoreCase("ordering") == 0) {
                    if (content instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage)content;
                        Intent intent = new Intent("CHAT_MSG_ORDERING");
                        intent.putExtra("text", textMessage.getContent());
                        chatManager.context.sendBroadcast(intent);
                    } // Message
                    // The return covers every content type, so an ordering message is never stored
                    // or broadcast as chat.
                    return;
                }
            } // extra

            // Stays null for content types the branches below don't handle.
            ChatMessage msgItem = null;
            if (content instanceof TextMessage) {
                TextMessage textMessage = (TextMessage)content;
                msgItem = new ChatMessage();
                msgItem.type = MessageType.TEXT;
                msgItem.selectable = false;
                // position holds the sender id as an int and is later compared with
                // chatTarget.userId.
                msgItem.position = DataUtils.stringToInt(sendUserId);
                msgItem.startTime = sendTime;
                // startTime is the server send time and endTime is the local arrival time.
                msgItem.endTime = System.currentTimeMillis();
                msgItem.subject = textMessage.getContent();
                // Empty text is still broadcast, but marked invisible, not stored, and with
                // readTime left unset.
                if (TextUtils.isEmpty(msgItem.subject)) {
                    msgItem.visible= false;
                } else {
                    msgItem.visible = true;
                    // readTime takes whatever insertChatMsg returns. Text rows pass type code 2
                    // and name the current user as receiver.
                    msgItem.readTime = DBManager.getInstance(chatManager.context).insertChatMsg(
                            sendUserId, Integer.toString(chatManager.currentChatUser.userId),
                            msgItem.startTime, msgItem.endTime,
                            2, msgItem.subject, "", "", "", "", "1", "1", "0");
                }

                Intent intent = new Intent("CHAT_MSG_REACHED");
                intent.putExtra("itemchat", msgItem);
                chatManager.context.sendBroadcast(intent);
                // The sound plays when no chat is open or the open chat is with someone else. For
                // example, with chatTarget.userId 42 and sender "42" it stays silent.
                if (chatManager.chatTarget == null || chatManager.chatTarget.userId != msgItem.position) {
                    chatManager.playSoundForMsgReached();
                }

                DebugLog.debug("occasion", "Rong Received txt : " + sendUserId + " : " + msgItem.subject + " : left=" + left);
            } // TextMessage
            else if (content instanceof ImageMessage) {
                ImageMessage m = (ImageMessage)content;

                DebugLog.debug("occasion", "Rong Received img : " + sendUserId + " : " + m.getRemoteUri() + " : left=" + left);

                msgItem = new ChatMessage();
                msgItem.type = MessageType.IMAGE;
                msgItem.selectable = false;
                msgItem.position = DataUtils.stringToInt(sendUserId);
                // A null remote URI throws here, and the catch drops the message.
                msgItem.note = m.getRemoteUri().toString();
                msgItem.startTime = sendTime;
                msgItem.endTime = System.currentTimeMillis();
                // Image rows are always stored, with type code 3 and the URI string in place of
                // text.
                msgItem.readTime = DBManager.getInstance(chatManager.context).insertChatMsg(sendUserId, Integer.toString(chatManager.currentChatUser.userId),
                        msgItem.startTime, msgItem.endTime,
                        3, "", msgItem.note, "", "", "", "1", "1", "0");

                Intent intent = new Intent("CHAT_MSG_REACHED");
                intent.putExtra("itemchat", msgItem);
                chatManager.context.sendBroadcast(intent);
                if (chatManager.chatTarget == null || chatManager.chatTarget.userId != msgItem.position) {
                    chatManager.playSoundForMsgReached();
                }
            } // ImageMessage
            else if (content instanceof VoiceMessage) {
                VoiceMessage m = (VoiceMessage)content;
                Uri uri = m.getUri();
                msgItem = new ChatMessage();
                msgItem.type = MessageType.VOICE;
                msgItem.selectable = false;
                msgItem.position = DataUtils.stringToInt(sendUserId);
                // Without a URI the item is marked invisible and note stays null.
                if (uri == null) {
                    msgItem.visible = false;
                } else {
                    msgItem.visible = true;
                    msgItem.note = uri.toString();
                }
                msgItem.startTime = sendTime;
                msgItem.endTime = System.currentTimeMillis();
                // Only a voice message with a URI is stored, with type code 4. The broadcast and
                // sound happen either way.
                if (!TextUtils.isEmpty(msgItem.note)) {
                    msgItem.readTime = DBManager.getInstance(chatManager.context).insertChatMsg(sendUserId, Integer.toString(chatManager.currentChatUser.userId),
                            msgItem.startTime, msgItem.endTime,
                            4, "", msgItem.note, "", "", "", "1", "1", "0");
                }

                Intent intent = new Intent("CHAT_MSG_REACHED");
                intent.putExtra("itemchat", msgItem);
                chatManager.context.sendBroadcast(intent);
                if (chatManager.chatTarget == null || chatManager.chatTarget.userId != msgItem.position) {
                    chatManager.playSoundForMsgReached();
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
