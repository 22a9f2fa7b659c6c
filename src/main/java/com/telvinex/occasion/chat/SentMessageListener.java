/*
 * Records each message sent through RongIM in the local database. onSent maps text, image and
 * voice content into a ChatMessage. Text keeps its body in subject, while image and voice keep
 * their URI in remark. It stamps the message with the current time and inserts it with the current
 * user as sender and the target id as receiver. The message is returned unchanged, so sending
 * itself is not altered.
 */
package com.telvinex.occasion.chat;

import android.net.Uri;
import android.util.Log;

import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.util.DataUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

final class SentMessageListener implements RongIM.OnSendMessageListener {
	final ChatManager manager;

	SentMessageListener(ChatManager manager) {
		this.manager = manager;
	}

	@Override
	public final RongIMClient.Message onSent(RongIMClient.Message message) {
		RongIMClient.MessageContent msgContent = message.getContent();
		ChatMessage chatMsg = new ChatMessage();
		// Set to 2, 3 or 4 for text, image and voice, and left at 0 for any other content type.
		int msgType = 0;

		try {
			chatMsg.selectable = true;
			// position holds the peer's id (the message's target), passed as the receiver to
			// insertChatMsg.
			chatMsg.position = DataUtils.stringToInt(message.getTargetId());
			chatMsg.startTime = System.currentTimeMillis();
			chatMsg.endTime = System.currentTimeMillis();

			if (msgContent instanceof TextMessage) {
				TextMessage textMsg = (TextMessage) msgContent;
				chatMsg.type = MessageType.TEXT;
				chatMsg.subject = textMsg.getContent();
				msgType = 2;
			} else if (msgContent instanceof ImageMessage) {
				ImageMessage imageMsg = (ImageMessage) msgContent;
				chatMsg.type = MessageType.IMAGE;
				chatMsg.remark = imageMsg.getLocalUri().toString();
				msgType = 3;
			} else if (msgContent instanceof VoiceMessage) {
				VoiceMessage voiceMsg = (VoiceMessage) msgContent;
				Uri uri = voiceMsg.getUri();
				chatMsg.type = MessageType.VOICE;
				chatMsg.remark = uri.toString();
				msgType = 4;
			}

			// Only the three mapped types are written to the database.
			if (chatMsg.type == MessageType.TEXT || chatMsg.type == MessageType.IMAGE || chatMsg.type == MessageType.VOICE) {
				// readTime takes the insert's return value; a null currentChatUser or a missing
				// URI throws here, and the catch only logs it.
				chatMsg.readTime = DBManager.getInstance(manager.context).insertChatMsg(Integer.toString(manager.currentChatUser.userId), Integer.toString(chatMsg.position),
						chatMsg.startTime, chatMsg.endTime, msgType, chatMsg.subject, chatMsg.note, chatMsg.remark, "", "", "2", "1", chatMsg.unreadCount);
			}
		} catch (Exception e) {
			Log.e("occasion", "Rong Sent : " + e.getMessage());
		}

		return message;
	}
}
