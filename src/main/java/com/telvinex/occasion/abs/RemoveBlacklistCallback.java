package com.telvinex.occasion.abs;

import com.telvinex.occasion.util.MessageHelper;

import io.rong.imkit.RongIM;

/**
 * The peer is off the IM blacklist now: forget it and let the popup offer "forbid" (1300).
 */
final class RemoveBlacklistCallback implements RongIM.OperationCallback
{
	final AbsChatRongSecAct activity;

	RemoveBlacklistCallback(AbsChatRongSecAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onSuccess()
	{
		activity.app.blackList.remove(activity.chatUser.userId);
		activity.messageHandler.sendEmptyMessage(1300);
	}

	@Override
	public final void onError(RongIM.OperationCallback.ErrorCode code)
	{
		MessageHelper.postMessage(activity.messageHandler, 1010, code.getMessage());
	}
}
