/*
 * Handles the reply to a profile request. On success it parses the JSON into the shared user
 * session, persists it, refreshes the user icon and broadcasts INFO_MSG_CHANGED. On failure it
 * only logs.
 */
package com.telvinex.occasion.net;

import android.content.Intent;
import android.util.Log;

import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.JsonParser;

final class ProfileCallback implements ResultCallback {
	final NetManager manager;

	ProfileCallback(final NetManager net) {
		this.manager = net;
	}

	@Override
	public final void onResult(final boolean success, final NetResult result,
			final String data, final Object tag) {
		if (success) {
			// Parsing comes before saving and the broadcast, so receivers of INFO_MSG_CHANGED read
			// the updated session.
			JsonParser.parsePersonInfo(data, this.manager.app.userSession);
			// 存储  更新
			this.manager.app.userSession.saveUserInfo(this.manager.context);
			this.manager.app.userSession.ensureUserIcon(this.manager.context, this.manager.app);
			this.manager.context.sendBroadcast(new Intent(
					"INFO_MSG_CHANGED"));
			DebugLog.debug("occasion", "NetManage : getProfile : Succ");
		} else {
			Log.w("occasion", "NetManage : getProfile : Fail : " + result.getMessage());
		}
	}
}
