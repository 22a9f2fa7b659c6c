package com.telvinex.occasion.act;

import android.view.View;

/**
 * "赞" of the bar shown by the comment page.
 */
final class CommentSupportClick implements View.OnClickListener
{
	final OccasionBarCommentAct activity;

	CommentSupportClick(OccasionBarCommentAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.clickSupport(activity.item);
	}
}
