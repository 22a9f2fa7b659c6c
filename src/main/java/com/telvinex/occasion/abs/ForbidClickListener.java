/*
 * Closes the chat's more popup and, once a peer is known, posts a defriend request for it with the
 * activity itself as the result callback.
 */
package com.telvinex.occasion.abs;

import android.view.View;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;

import java.util.ArrayList;

/**
 * Popup item "屏蔽用户": asks the server to unfriend the peer (tag 1); on success onResult puts the peer on the IM blacklist.
 */
final class ForbidClickListener implements View.OnClickListener
{
	final AbsChatRongSecAct activity;

	ForbidClickListener(AbsChatRongSecAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.morePopup.dismiss();
		// chatUser can still be null here; the popup closes anyway, but no request is sent.
		if (activity.chatUser != null)
		{
			ArrayList<BaseMessage> msgList = new ArrayList<BaseMessage>();
			NetManager netManager = NetManager.getInstance(activity, activity.app);
			// The session's visit fields go into the list before opType and toUserId.
			activity.app.userSession.addVisitBaseInfo(activity, msgList);
			msgList.add(new StringMessage("opType", "defriend"));
			msgList.add(new IntegerMessage("toUserId", activity.chatUser.userId));
			// Tag 1 lets the activity's shared onResult tell this reply apart from its other
			// requests.
			netManager.postRequestWithTag(ServerConfig.serverUrl, msgList, activity, 1);
		}
	}
}
