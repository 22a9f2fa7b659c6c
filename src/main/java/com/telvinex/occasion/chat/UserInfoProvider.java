/*
 * Answers RongIM's lookups of a user's display name and portrait. The current user and the chat
 * target come from ChatManager's fields. Any other id falls back to a name stored in preferences
 * under "userid_name_" plus the id, with an empty portrait.
 */
package com.telvinex.occasion.chat;

import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.PrefUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** 用户信息的提供者，供RongIM调用获取用户名称和头像信息 */
final class UserInfoProvider implements RongIM.GetUserInfoProvider {
	final ChatManager manager;

	UserInfoProvider(ChatManager manager) {
		this.manager = manager;
	}

	@Override
	public final RongIMClient.UserInfo getUserInfo(String userId) {
		String userName;
		String portraitUri = "";

		// Ids are compared as strings, so int id 42 matches only "42".
		if (manager.currentChatUser != null && userId.compareTo(Integer.toString(manager.currentChatUser.userId)) == 0) {
			userName = manager.currentChatUser.userName;
			portraitUri = manager.currentChatUser.portraitUri;
		} else if (manager.chatTarget != null && userId.compareTo(Integer.toString(manager.chatTarget.userId)) == 0) {
			userName = manager.chatTarget.userName;
			portraitUri = manager.chatTarget.portraitUri;
		} else {
			// An id with no stored name gets "defval" as its name.
			userName = PrefUtil.getPref(manager.context, "userid_name_" + userId, "defval");
		}

		RongIMClient.UserInfo user = new RongIMClient.UserInfo(userId, userName, portraitUri);
		DebugLog.debug("occasion", "ChatManage : mUserInfoProvider : userid=" + userId + " : name=" + userName + " : " + portraitUri);
		return user;
	}
}
