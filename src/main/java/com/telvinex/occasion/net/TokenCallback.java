/*
 * Handles the reply to a Qiniu token request. On success the token parsed into the user session is
 * also stored in DBManager under tokenqiniu, and GET_QINIU_TOKEN is broadcast. On failure it only
 * logs.
 */
package com.telvinex.occasion.net;

import android.content.Intent;
import android.util.Log;

import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.JsonParser;

final class TokenCallback implements ResultCallback {
	final NetManager manager;

	TokenCallback(final NetManager net) {
		this.manager = net;
	}

	@Override
	public final void onResult(final boolean success, final NetResult result,
			final String data, final Object tag) {
		if (success) {
            JsonParser.parseQiniuToken(data,this.manager.app.userSession);
				// Reads qiniuToken after parsing, so the stored value is the one just received.
				DBManager.getInstance(this.manager.context).setValue("tokenqiniu",this.manager.app.userSession.qiniuToken);
				this.manager.context.sendBroadcast(new Intent(
						"GET_QINIU_TOKEN"));
			DebugLog.debug("occasion", "NetManage : GQNT : Succ");
		} else {
			Log.w("occasion", "NetManage : GQNT : Fail : " + result.getMessage());
		}
	}
}
