package com.telvinex.occasion.abs;

import com.telvinex.occasion.util.MessageHelper;

import io.rong.imkit.RongIM;

/**
 * Answer to the blacklist check of the peer: 1290 (blacklisted: offer "friend") or 1300 (offer "forbid").
 */
final class BlacklistStatusCallback implements RongIM.GetBlacklistStatusCallback
{
	final AbsChatRongSecAct activity;

	BlacklistStatusCallback(AbsChatRongSecAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onSuccess(boolean inBlacklist)
	{
		activity.messageHandler.sendEmptyMessage(inBlacklist ? 1290 : 1300);
	}

	@Override
	public final void onError(RongIM.GetBlacklistStatusCallback.ErrorCode code)
	{
		MessageHelper.postMessage(activity.messageHandler, 1010, code.getMessage());
	}
}
