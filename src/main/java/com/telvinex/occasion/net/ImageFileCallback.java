package com.telvinex.occasion.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.ImageDownloadRequest;

/**
 * End of UserInfo.downloadImage: the tag is the ImageDownloadRequest. On success its download
 * becomes localPath, the url -> path record is stored and USER_ICON_CHANGED carries the request as
 * the extra "item" (the 1460 handlers of the detail and edit screens read it).
 */
public final class ImageFileCallback implements ResultCallback {

	private final Context context;

	public ImageFileCallback(final Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public final void onResult(final boolean success, final NetResult netResult,
			final String data, final Object extra) {
		if (!(extra instanceof ImageDownloadRequest)) {
			return;
		}
		ImageDownloadRequest request = (ImageDownloadRequest) extra;
		if (success) {
			request.localPath = request.downloadPath;
			DBManager.getInstance(context).setImagePath(request);
			Intent intent = new Intent("USER_ICON_CHANGED");
			intent.putExtra("item", request);
			context.sendBroadcast(intent);
		} else {
			Log.e("occasion", "ImageFileCallback : " + request.url + " : "
					+ (netResult == null ? "" : netResult.getMessage()));
		}
	}
}
