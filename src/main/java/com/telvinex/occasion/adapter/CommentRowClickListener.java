package com.telvinex.occasion.adapter;

import android.view.View;

import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.OccasionBarItem;
import com.telvinex.occasion.util.MessageHelper;

/**
 * A row of the comment list: MORE loads the next page, a comment posts 2300 with it.
 */
final class CommentRowClickListener implements View.OnClickListener
{
	final BarCommentAdapter adapter;

	CommentRowClickListener(BarCommentAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v)
	{
		OccasionBarItem item = (OccasionBarItem) v.getTag();
		if (item == null)
		{
			return;
		}
		if (item.type == MessageType.MORE)
		{
			adapter.activity.loadComments(item.id, item.page);
		}
		else
		{
			MessageHelper.postMessage(adapter.activity.uiHandler, 2300, item);
		}
	}
}
