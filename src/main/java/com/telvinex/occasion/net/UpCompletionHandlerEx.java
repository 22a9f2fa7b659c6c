/*
 * Handles completion of the retry started with retryListener and never tries again. When info.a()
 * is true it runs the same download and size check as the first handler and reports tempFileReady
 * as the outcome. Otherwise it requests a token with a null callback and reports failure.
 */
package com.telvinex.occasion.net;

import android.util.Log;

import com.c.a.a.g;
import com.telvinex.occasion.util.DebugLog;

import java.io.File;

import org.json.JSONObject;

final class UpCompletionHandlerEx implements com.c.a.b.l {

	final QiniuUploadThread owner;

	UpCompletionHandlerEx(QiniuUploadThread owner) {
		this.owner = owner;
	}

	@Override
	public void a(String key, g info, JSONObject response) {
		String filekey = this.owner.buildResultJson(key);

		try {
			boolean isok = info.a();
			String tips = "UpFile2 : isok=" + info.a()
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
				verifyTask.join(); // wait for it

				// file's actual size & uploaded size
				if (this.owner.tempFileReady) {
					File srcfile = new File(this.owner.filePath);
					if (this.owner.tempFile.length() != srcfile.length()) {
						this.owner.tempFileReady = false;
					}
				}

				// check & calllback the result
				if (!this.owner.tempFileReady) {
					// Appends a retry-later notice and the status text; since += is used, text
					// already in message stays in front.
					this.owner.result.message += "上传文件失败, 请稍候重试.\n" + tips;
				}

				if (this.owner.callback != null) {
					this.owner.callback.onResult(this.owner.tempFileReady, this.owner.result, filekey, this.owner.callbackData);
				}
			} else {
				// With null passed, no callback from this upload is attached to the token request,
				// so nothing here resumes the upload.
				NetManager.getInstance(this.owner.context, this.owner.app).requestQiniuToken(null);

				this.owner.result.message += "上传文件失败, 请稍候重试.\n" + tips;
				Log.w("occasion", tips);

				if (this.owner.callback != null) {
					this.owner.callback.onResult(false, this.owner.result, filekey, this.owner.callbackData);
				}
			}
		} catch (Exception e) {
			Log.e("occasion", "NetThreadQiniu : UpCompletionHandlerEx : " + e.getMessage());

			if (this.owner.callback != null) {
				this.owner.callback.onResult(false, this.owner.result, filekey, this.owner.callbackData);
			}
		}
	}
}
