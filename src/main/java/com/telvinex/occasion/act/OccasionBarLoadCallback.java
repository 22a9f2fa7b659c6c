/*
 * Passes each feed page reply to the screen's adapter, along with the screen's handler and refresh
 * list.
 */
package com.telvinex.occasion.act;

import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;

/**
 * A page of OccasionBarUserAct's feed (tag: the page number); see BarTotalAdapter.postPage.
 */
final class OccasionBarLoadCallback implements ResultCallback
{
	final OccasionBarUserAct activity;

	OccasionBarLoadCallback(OccasionBarUserAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(boolean success, NetResult result, String data, Object extra)
	{
		// The extra must be the Integer page number sent with the request, or the cast throws.
		activity.adapter.postPage(activity.uiHandler, activity.refreshList, (Integer) extra, success, data, result);
	}
}
