package com.telvinex.occasion.act;

import android.text.TextUtils;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;

import java.util.ArrayList;

/**
 * Cloud upload of a CompileAct photo (tag = slot code). The uploaded url becomes pendingImageUrl
 * and is registered with the server (opType addImage, imageUrl); the reply, with data.imageId,
 * goes to CompileAct.onResult under the same slot code.
 */
final class UploadCallbackImpl implements ResultCallback {

	private final CompileAct activity;

	UploadCallbackImpl(CompileAct activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean success, NetResult netResult, String data, Object extra) {
		String fileKey = success ? JsonParser.getStringValue("filekey", data) : "";
		if (TextUtils.isEmpty(fileKey)) {
			activity.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (activity.uploadDialog != null && activity.uploadDialog.isVisible()) {
						activity.uploadDialog.dismiss();
					}
				}
			});
			String message = (netResult == null) ? "" : netResult.getMessage();
			MessageHelper.postMessage(activity.uiHandler, 1010, TextUtils.isEmpty(message) ? "图片上传失败" : message);
			return;
		}
		activity.pendingImageUrl = fileKey;
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		activity.app.userSession.addVisitBaseInfo(activity, params);
		params.add(new StringMessage("opType", "addImage"));
		params.add(new StringMessage("imageUrl", fileKey));
		NetManager.getInstance(activity, activity.app).postRequestWithTag(ServerConfig.serverUrl, params, activity, extra);
	}
}
