/*
 * Opens the profile screen of the shown bar's author when the header avatar is tapped.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

import com.telvinex.occasion.model.UserInfo;

/**
 * The author's avatar in the comment page's header: opens the author's profile.
 */
final class CommentPortraitClick implements View.OnClickListener
{
	final OccasionBarCommentAct activity;

	CommentPortraitClick(OccasionBarCommentAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// Only the author's id, name and portrait are copied from the bar, so other UserInfo
		// fields keep their defaults.
		UserInfo user = new UserInfo();
		user.userId = activity.item.userId;
		user.userName = activity.item.userName;
		user.portraitUri = activity.item.portrait;
		Intent intent = new Intent(activity, DetailOtherUserAct.class);
		intent.putExtra("itemuser", user);
		activity.startActivity(intent);
	}
}
