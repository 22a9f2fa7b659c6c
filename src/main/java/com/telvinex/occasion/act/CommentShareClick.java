package com.telvinex.occasion.act;

import android.view.View;

/**
 * "转发" of the bar shown by the comment page.
 */
final class CommentShareClick implements View.OnClickListener
{
	final OccasionBarCommentAct activity;

	CommentShareClick(OccasionBarCommentAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.clickShare(activity.item);
	}
}
