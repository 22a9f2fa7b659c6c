package com.telvinex.occasion.act;

import com.telvinex.occasion.adapter.ThumbClickListener;

/**
 * The bar's picture in the comment page's header: opens it full screen (the view's tag is its url).
 */
final class CommentThumbClick extends ThumbClickListener
{
	CommentThumbClick(OccasionBarCommentAct activity)
	{
		super(activity);
	}
}
