package com.telvinex.occasion.act;

import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;

/**
 * Result of deleting a bar from OccasionBarUserAct's feed (tag: the bar); see
 * BarTotalAdapter.postRemoved.
 */
final class OccasionBarCommentCallback implements ResultCallback
{
	final OccasionBarUserAct activity;

	OccasionBarCommentCallback(OccasionBarUserAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(boolean success, NetResult result, String data, Object extra)
	{
		activity.adapter.postRemoved(activity.uiHandler, success, result, extra);
	}
}
