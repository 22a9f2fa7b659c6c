/*
 * Continues an upload after its token request. A successful reply is parsed into the session,
 * copied to the owner, stored under tokenqiniu and announced by a GET_QINIU_TOKEN broadcast. The
 * callback then either calls the owner's uploader.a again with uploadListener or reports failure
 * to the owner's callback.
 */
package com.telvinex.occasion.net;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.JsonParser;

final class QiniuTokenCallback implements ResultCallback {

	final QiniuUploadThread owner;

	QiniuTokenCallback(QiniuUploadThread owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(boolean success, NetResult netResult, String data, Object extra) {
		String tips = "";
		if (success) {
			// parse the new token
			JsonParser.parseQiniuToken(data, this.owner.app.userSession);
			this.owner.uploadToken = this.owner.app.userSession.qiniuToken;

			// save it to local DB
			DBManager db = DBManager.getInstance(this.owner.context);
			db.setValue("tokenqiniu", this.owner.app.userSession.qiniuToken);

			// notify some modules
			Intent intent = new Intent("GET_QINIU_TOKEN");
			this.owner.context.sendBroadcast(intent);

			DebugLog.debug("occasion", tips);
		} else {
			tips = "" + netResult.getMessage();
			Log.w("occasion", tips);
		}

		// A failed refresh keeps the owner's old token, so a non-empty one is tried again. Setting
		// finished last makes any later call on the same owner report failure instead.
		if (TextUtils.isEmpty(this.owner.uploadToken)) {
			if (this.owner.callback != null) {
				this.owner.callback.onResult(false, this.owner.result, data, this.owner.callbackData);
			}
		} else if (!this.owner.finished) {
			this.owner.uploader.a(this.owner.filePath, this.owner.keyName, this.owner.uploadToken, this.owner.uploadListener, this.owner.uploadOptions);
		} else {
			if (this.owner.callback != null) {
				this.owner.callback.onResult(false, this.owner.result, data, this.owner.callbackData);
			}
		}
		this.owner.finished = true;
	}
}
