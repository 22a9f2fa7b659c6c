package com.telvinex.occasion.act;

import android.view.View;

/**
 * Send button of the comment box: posts the comment as typed.
 */
final class CommentSendClick implements View.OnClickListener
{
	final OccasionBarCommentAct activity;

	CommentSendClick(OccasionBarCommentAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.postComment();
	}
}
