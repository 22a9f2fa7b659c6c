package com.telvinex.occasion.act;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.MessageHelper;

/**
 * Result of posting a comment: the input is cleared and closed, the bar's comment count goes up,
 * the feed gets the bar back as the result, and page 1 of the comments is loaded again.
 */
final class CommentPostCallback implements ResultCallback
{
	final OccasionBarCommentAct activity;

	CommentPostCallback(OccasionBarCommentAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(final boolean success, final NetResult result, String data, Object extra)
	{
		activity.uiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				activity.commenting = false;
				activity.uiHandler.sendEmptyMessage(1250);
				if (!success)
				{
					if (!TextUtils.isEmpty(result.getMessage()))
					{
						MessageHelper.postMessage(activity.uiHandler, 1010, result.getMessage());
					}
					return;
				}
				activity.commentInput.setText("");
				if (activity.popupWindow != null && activity.popupWindow.isShowing())
				{
					activity.popupWindow.dismiss();
				}
				activity.item.commentCount++;
				Intent data = new Intent();
				data.putExtra("item", activity.item);
				activity.setResult(Activity.RESULT_OK, data);
				MessageHelper.postMessage(activity.uiHandler, 1020, "评论成功");
				activity.loadComments(activity.item.id, 1);
			}
		});
	}
}
