/*
 * Holds the state of one file upload and starts it when run. The path, key and token come from a
 * map; an empty path or key is reported to the callback at once. An empty token is fetched first
 * through NetManager, and QiniuTokenCallback resumes the work. UpCompletionHandler handles the
 * first attempt and UpCompletionHandlerEx a single retry; they and UploadRunnable read and write
 * the package-private fields here.
 */
package com.telvinex.occasion.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.c.a.b.p;
import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.abs.CancelCallback;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.util.DebugLog;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public	final class QiniuUploadThread extends CancelCallback {

	/**
	 * A missing map entry for path, key or token leaves that field null, which run treats as
	 * empty.
	 */
	public	QiniuUploadThread (Context context, Map<String,String> pathkeytoken, ResultCallback callback, Object callbackData, p opt, ApplicationEx application) {
		this.context = context;
		this.callback = callback;
		this.callbackData = callbackData;
		this.uploadOptions = opt;

		this.filePath = pathkeytoken.get("path");
		this.keyName = pathkeytoken.get("key");
		this.uploadToken = pathkeytoken.get("token");

		this.app = application;
	}

	/**
	 * Prefixes key with the stored cloud_uri_prev value and keeps the result in fileKey for
	 * UploadRunnable's download. It returns the value as JSON: prefix p/ and key a.jpg give
	 * {"filekey":"p/a.jpg"}, and an exception leaves {}.
	 */
	final 	String buildResultJson (String key) {
		JSONObject root = new JSONObject();
		try {
			String prev = DBManager.getInstance(this.context).getValue("cloud_uri_prev");
			this.fileKey = prev + key;
			root.put("filekey", this.fileKey);
			DebugLog.debug("occasion", "NetThreadQiniu : setResultData : filekey=" + this.fileKey);
		} catch (JSONException e) {
			Log.e("occasion", "NetThreadQiniu : setResultData : " + e.getMessage());
		} catch (Exception e) {
			Log.e("occasion", "NetThreadQiniu : setResultData : " + e.getMessage());
		}
		return root.toString();
	}

	@Override
	public	final void run () {
		super.run();

		do {
			if (TextUtils.isEmpty(this.filePath)) {
				// Without a callback, these failures end the thread silently.
				if (this.callback != null) {
					this.result.message = "文件路径为空";
					this.callback.onResult(false, this.result, "", this.callbackData);
				}
				break;
			}

			if (TextUtils.isEmpty(this.keyName)) {
				if (this.callback != null) {
					this.result.message = "";
					this.callback.onResult(false, this.result, "", this.callbackData);
				}
				break;
			}

			// upload token
			if (TextUtils.isEmpty(this.uploadToken)) {
				// refresh the token
				NetManager manager = NetManager.getInstance(this.context, this.app);
				manager.requestQiniuToken(this.tokenCallback);
				break;
			}

			this.uploader.a(this.filePath, this.keyName, this.uploadToken, this.uploadListener, this.uploadOptions);
		} while (false);
	}


	Context context = null;
	com.c.a.b.n uploader = new com.c.a.b.n();
	String filePath;
	String keyName;
	String uploadToken;
	ResultCallback callback = null;
	NetResult result = new NetResult();
	Object callbackData = null;
	p uploadOptions = null;
	ApplicationEx app = null;
	String fileKey;
	boolean finished = false;
	boolean tempFileReady = false;
	File tempFile = null;

	ResultCallback tokenCallback = new QiniuTokenCallback(this);
	com.c.a.b.l uploadListener = new UpCompletionHandler(this);
	com.c.a.b.l retryListener = new UpCompletionHandlerEx(this);
}
