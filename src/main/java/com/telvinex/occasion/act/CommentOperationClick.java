package com.telvinex.occasion.act;

import android.view.View;

/**
 * "操作" of the bar shown by the comment page: the author may delete it, anyone else may report it.
 */
final class CommentOperationClick implements View.OnClickListener
{
	final OccasionBarCommentAct activity;

	CommentOperationClick(OccasionBarCommentAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if (activity.item.userId == activity.app.userSession.userId)
		{
			activity.showDeletePopup(activity.rootView, activity.item, activity.itemCallback);
		}
		else
		{
			activity.showReportPopup(activity.rootView, activity.item);
		}
	}
}
