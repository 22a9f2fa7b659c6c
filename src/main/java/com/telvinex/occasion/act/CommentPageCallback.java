package com.telvinex.occasion.act;

import android.text.TextUtils;

import com.telvinex.occasion.model.OccasionBarItem;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;

import java.util.ArrayList;

/**
 * A page of the bar's detail (tag: the page number): on the screen's thread the bar (the header)
 * is refreshed from the reply, the comments shown (page 1 replaces them), loading cleared, a
 * pulled-down header folded, then 1250 and 1140 (redraw).
 */
final class CommentPageCallback implements ResultCallback
{
	final OccasionBarCommentAct activity;

	CommentPageCallback(OccasionBarCommentAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(final boolean success, final NetResult result, final String data, final Object extra)
	{
		activity.uiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				activity.adapter.loading = false;
				if (success)
				{
					ArrayList<OccasionBarItem> comments = new ArrayList<OccasionBarItem>();
					JsonParser.parseO2BarDetail(data, activity.item, comments);
					activity.adapter.showPage(activity.item.id, (Integer) extra, comments);
				}
				else if (!TextUtils.isEmpty(result.getMessage()))
				{
					MessageHelper.postMessage(activity.uiHandler, 1010, result.getMessage());
				}
				if (activity.refreshList.isLaidOut())
				{
					activity.refreshList.refresh();
				}
				activity.uiHandler.sendEmptyMessage(1250);
				activity.uiHandler.sendEmptyMessage(1140);
			}
		});
	}
}
