/*
 * Handles the result of downloads that requestUriAndPath starts. On success the JSON data goes to
 * DataUtils, which returns a file path. That path and the request's tag go to the icon blur step,
 * and WEBFILE_DOWNLOAD is broadcast.
 */
package com.telvinex.occasion.net;

import android.content.Intent;
import android.util.Log;

import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.DataUtils;
import com.telvinex.occasion.util.DebugLog;

final class WebFileCallback implements ResultCallback {
	final NetManager manager;

	WebFileCallback(final NetManager net) {
		this.manager = net;
	}

	@Override
	public final void onResult(final boolean success, final NetResult result,
			final String data, final Object tag) {
		if (success) {
			String path = DataUtils.parseAndSaveWebFile(this.manager.context,
					data);
			DebugLog.debug("occasion", "NetManage : GetWebFile : path=" + path);
			BitmapMethod.blurForMaybeUserIcon(this.manager.context, path,this.manager.app,tag);


			Intent intent = new Intent(
					"WEBFILE_DOWNLOAD");
			// Receivers get the path returned by parseAndSaveWebFile under the extra name "path".
			intent.putExtra("path", path);
			this.manager.context.sendBroadcast(intent);
		} else {
			Log.e("occasion", "NetManage : GetWebFile : " + result.getMessage());
		}
	}
}
