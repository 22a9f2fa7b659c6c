package com.telvinex.occasion.abs;

import android.os.Handler;

import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.util.ChatMethod;

import io.rong.imlib.RongIMClient;

/**
 * Posted by postMessage: sends the chat message on the given handler's thread, which also gets the send's reports.
 */
final class PostMessageRunnable implements Runnable
{
	final AbsFragmentAct activity;
	final ChatMessage message;
	final RongIMClient.MessageContent content;
	final int messageType;
	final Handler handler;

	PostMessageRunnable(AbsFragmentAct activity, ChatMessage message, RongIMClient.MessageContent content, int messageType, Handler handler)
	{
		this.activity = activity;
		this.message = message;
		this.content = content;
		this.messageType = messageType;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		ChatMethod.sendChatMessage(activity, handler, Integer.toString(activity.app.userSession.userId), message, content, messageType);
	}
}
