package com.telvinex.occasion.act;

import android.text.TextUtils;
import android.view.View;

import com.telvinex.occasion.util.MessageHelper;

/**
 * Send button of the comment box: posts the typed comment (an empty one is refused with a toast).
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
		if (TextUtils.isEmpty(activity.commentInput.getText().toString().trim()))
		{
			MessageHelper.postMessage(activity.uiHandler, 1020, "请填写评论内容");
			return;
		}
		activity.postComment();
	}
}
