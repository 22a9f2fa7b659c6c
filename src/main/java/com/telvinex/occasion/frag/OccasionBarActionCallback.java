package com.telvinex.occasion.frag;

import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;

/**
 * Result of deleting a bar from the feed fragment (tag: the bar); see BarTotalAdapter.postRemoved.
 */
final class OccasionBarActionCallback implements ResultCallback
{
	final OccasionBarTotalFrag fragment;

	OccasionBarActionCallback(OccasionBarTotalFrag fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onResult(boolean success, NetResult result, String data, Object extra)
	{
		fragment.listAdapter.postRemoved(fragment.handler, success, result, extra);
	}
}
