package com.telvinex.occasion.act;

import com.telvinex.occasion.keep.RefreshListView;

/**
 * Pull to refresh of the comment page: reloads page 1 (on the screen's thread).
 */
final class CommentRefreshListener implements RefreshListView.OnRefreshListener
{
	final OccasionBarCommentAct activity;

	CommentRefreshListener(OccasionBarCommentAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onRefresh()
	{
		activity.uiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				activity.loadComments(activity.item.id, 1);
			}
		});
	}
}
