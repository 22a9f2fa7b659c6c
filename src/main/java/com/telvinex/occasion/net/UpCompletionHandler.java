/*
 * Handles completion of the first upload attempt. When info.a() is true it downloads the file
 * through UploadRunnable and compares sizes; a match reports success with the filekey JSON, and a
 * mismatch calls uploader.a again with retryListener. Otherwise, an info.a of 401 triggers a token
 * request through tokenCallback, and any other value retries with retryListener.
 */
package com.telvinex.occasion.net;

import android.util.Log;

import com.c.a.a.g;
import com.telvinex.occasion.util.DebugLog;

import java.io.File;

import org.json.JSONObject;

final class UpCompletionHandler implements com.c.a.b.l {

	final QiniuUploadThread owner;

	UpCompletionHandler(QiniuUploadThread owner) {
		this.owner = owner;
	}

	@Override
	public void a(String key, g info, JSONObject response) {
		String filekey = this.owner.buildResultJson(key);

		try {
			boolean isok = info.a();
			String tips = "UpFile1 : isok="	+ info.a()
					+ "" + info.c()
					+ "" + info.b()
					+ ": err=" + info.d
					+ "" + info.a
					+ "" + info.c;
			if (isok) {
				DebugLog.debug("occasion", tips);

				// verify the uploaded file by downloading it
				Thread verifyTask = new Thread(new UploadRunnable(this.owner));
				verifyTask.start();
				// join blocks this callback's thread until the download ends, so tempFile and
				// tempFileReady are set before they are read below.
				verifyTask.join(); // wait for it

				// file's actual size & uploaded size
				if (this.owner.tempFileReady) {
					File srcfile = new File(this.owner.filePath);
					if (this.owner.tempFile.length() != srcfile.length()) {
						this.owner.tempFileReady = false;
					}
				}

				// check & calllback the result
				if (this.owner.tempFileReady) {
					if (this.owner.callback != null) {
						this.owner.callback.onResult(true, this.owner.result, filekey, this.owner.callbackData);
					}
				} else {
					this.owner.uploader.a(this.owner.filePath, this.owner.keyName, this.owner.uploadToken, this.owner.retryListener, this.owner.uploadOptions);
				}
			} else {
				if (info.a == 401) {
					NetManager.getInstance(this.owner.context, this.owner.app).requestQiniuToken(this.owner.tokenCallback);
				} else {
					this.owner.uploader.a(this.owner.filePath, this.owner.keyName, this.owner.uploadToken, this.owner.retryListener, this.owner.uploadOptions);
				}
			}
		} catch (Exception e) {
			// An interrupted join or any other exception is reported as a failure with the filekey
			// JSON.
			Log.e("occasion", "NetThreadQiniu : UpCompletionHandler : " + e.getMessage());

			if (this.owner.callback != null) {
				this.owner.callback.onResult(false, this.owner.result, filekey, this.owner.callbackData);
			}
		}
	}
}
