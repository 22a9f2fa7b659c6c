package com.telvinex.occasion.act;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.telvinex.occasion.model.OccasionBarItem;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.MessageHelper;

/**
 * Result of a delete on the comment page (tag: what was deleted). A comment leaves the list and the
 * bar's comment count goes down; the bar itself ends the page with "deletebar" for the feed.
 */
final class CommentItemCallback implements ResultCallback
{
	final OccasionBarCommentAct activity;

	CommentItemCallback(OccasionBarCommentAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(final boolean success, final NetResult result, String data, final Object extra)
	{
		activity.uiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				activity.uiHandler.sendEmptyMessage(1250);
				if (!success)
				{
					if (!TextUtils.isEmpty(result.getMessage()))
					{
						MessageHelper.postMessage(activity.uiHandler, 1010, result.getMessage());
					}
					return;
				}
				OccasionBarItem deleted = (OccasionBarItem) extra;
				Intent data = new Intent();
				data.putExtra("item", activity.item);
				if (deleted.commentId == 0)
				{
					data.putExtra("deletebar", true);
					activity.setResult(Activity.RESULT_OK, data);
					activity.uiHandler.sendEmptyMessage(1280);
					return;
				}
				activity.adapter.items.remove(deleted);
				if (activity.item.commentCount > 0)
				{
					activity.item.commentCount--;
				}
				activity.setResult(Activity.RESULT_OK, data);
				activity.uiHandler.sendEmptyMessage(1140);
			}
		});
	}
}
