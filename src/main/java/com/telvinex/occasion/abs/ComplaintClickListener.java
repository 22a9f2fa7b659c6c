package com.telvinex.occasion.abs;

import android.content.Intent;
import android.view.View;

import com.telvinex.occasion.act.ComplaintAct;

/**
 * Popup item "投诉": opens the complaint screen for the peer, passing its id as the extra "touserid".
 */
final class ComplaintClickListener implements View.OnClickListener
{
	final AbsChatRongSecAct activity;

	ComplaintClickListener(AbsChatRongSecAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.morePopup.dismiss();
		if (activity.chatUser != null)
		{
			Intent complaint = new Intent(activity, ComplaintAct.class);
			complaint.putExtra("touserid", activity.chatUser.userId);
			activity.startActivity(complaint);
		}
	}
}
