package com.telvinex.occasion.abs;

import com.telvinex.occasion.util.MessageHelper;

import io.rong.imkit.RongIM;

/**
 * The peer is on the IM blacklist now: remember it and let the popup offer "friend" (1290).
 */
final class AddBlacklistCallback implements RongIM.OperationCallback
{
	final AbsChatRongSecAct activity;

	AddBlacklistCallback(AbsChatRongSecAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onSuccess()
	{
		activity.app.blackList.put(activity.chatUser.userId, Integer.toString(activity.chatUser.userId));
		activity.messageHandler.sendEmptyMessage(1290);
	}

	@Override
	public final void onError(RongIM.OperationCallback.ErrorCode code)
	{
		MessageHelper.postMessage(activity.messageHandler, 1010, code.getMessage());
	}
}
