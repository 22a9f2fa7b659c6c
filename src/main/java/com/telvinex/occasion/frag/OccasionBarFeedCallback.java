package com.telvinex.occasion.frag;

import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;

/**
 * A page of the feed fragment (tag: the page number); see BarTotalAdapter.postPage.
 */
final class OccasionBarFeedCallback implements ResultCallback
{
	final OccasionBarTotalFrag fragment;

	OccasionBarFeedCallback(OccasionBarTotalFrag fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onResult(boolean success, NetResult result, String data, Object extra)
	{
		fragment.listAdapter.postPage(fragment.handler, fragment.refreshList, (Integer) extra, success, data, result);
	}
}
