/*
 * Finishes the comment page without setting a result itself, so a result set earlier by
 * CommentItemCallback still reaches the caller.
 */
package com.telvinex.occasion.act;

import android.view.View;

/**
 * Back button of the comment page.
 */
final class CommentBackClick implements View.OnClickListener
{
	final OccasionBarCommentAct activity;

	CommentBackClick(OccasionBarCommentAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
