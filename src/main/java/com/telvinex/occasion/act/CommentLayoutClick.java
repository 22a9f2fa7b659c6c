package com.telvinex.occasion.act;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.telvinex.occasion.R;

/**
 * "评论" of the bar shown by the comment page: opens the comment box at the bottom (built once; it
 * gives the page its commentInput), whose send button posts the comment.
 */
final class CommentLayoutClick implements View.OnClickListener
{
	final OccasionBarCommentAct activity;

	CommentLayoutClick(OccasionBarCommentAct activity)
	{
		this.activity = activity;
	}

	@SuppressLint("InflateParams")
	@Override
	public final void onClick(View v)
	{
		if (activity.popupWindow == null)
		{
			View content = LayoutInflater.from(activity).inflate(R.layout.pop_bar_comment, null);
			activity.commentInput = (EditText) content.findViewById(R.id.pop_bar_comment_input);
			content.findViewById(R.id.pop_bar_comment_send).setOnClickListener(new CommentSendClick(activity));
			activity.popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			activity.popupWindow.setOutsideTouchable(true);
			activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
			activity.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		activity.popupWindow.showAtLocation(activity.rootView, Gravity.BOTTOM, 0, 0);
		activity.commentInput.requestFocus();
	}
}
