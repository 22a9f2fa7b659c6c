/*
 * Sends a friend request for the peer shown in ChatSingleAct. A tap hides the toolbar, then, if
 * there is a chat user, it posts opType "friend" and the peer's toUserId to the server, with
 * chatAct receiving the response.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;

import java.util.ArrayList;

final class AddFriendClickListener implements android.view.View.OnClickListener {
	final ChatSingleAct chatAct;

	AddFriendClickListener(ChatSingleAct act) {
		chatAct = act;
	}

	@Override
	public final void onClick(View v) {
		// The toolbar is hidden even when there is no chat user and nothing is sent.
		chatAct.toolbar.setVisibility(View.GONE);

		if (chatAct.chatUser != null) {
			ArrayList<BaseMessage> messageList = new ArrayList<BaseMessage>();
			NetManager netManager = NetManager.getInstance(chatAct, chatAct.app);

			// The session's visit base info is added to the list first, and the friend fields
			// follow it.
			chatAct.app.userSession.addVisitBaseInfo(chatAct, messageList);
			messageList.add(new StringMessage("opType", "friend"));
			messageList.add(new IntegerMessage("toUserId", chatAct.chatUser.userId));
			// Tag 2 sets this reply apart from RemoveFriendClickListener's tag 1 when chatAct
			// handles responses.
			netManager.postRequestWithTag(ServerConfig.serverUrl, messageList, chatAct,
					Integer.valueOf(2));
		}
	}
}
