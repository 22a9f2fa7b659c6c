package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

/**
 * The bar's picture in the comment page's header: opens it full screen (the view's tag is its url).
 */
final class CommentThumbClick implements View.OnClickListener
{
	final OccasionBarCommentAct activity;

	CommentThumbClick(OccasionBarCommentAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		Object url = v.getTag();
		if (url instanceof String)
		{
			Intent intent = new Intent(activity, ImageShowAct.class);
			intent.putExtra("webUrl", (String) url);
			activity.startActivity(intent);
		}
	}
}
