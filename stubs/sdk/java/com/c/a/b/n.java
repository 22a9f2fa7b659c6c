// Stand-in for the cloud upload SDK's upload manager (outside SDK, not available here): posts the
// file's bytes to the stand-in back end at POST <root>/upload?key=K&token=T (root from the system
// property occasion.server.url), then calls the handler on its own worker thread.
package com.c.a.b;

import com.c.a.a.g;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

import standin.sdk.BackEndHttp;

public final class n {
	public n() {
	}

	public void a(final String filePath, final String key, final String token, final l handler, p options) {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				String error = null;
				JSONObject response = null;
				try {
					HttpURLConnection c = BackEndHttp.postFile(BackEndHttp.root() + "/upload?key=" + URLEncoder.encode(key, "UTF-8")
							+ "&token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8"), new File(filePath));
					try {
						status = c.getResponseCode();
						InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
						String body = in == null ? "" : new String(BackEndHttp.readAll(in), "UTF-8");
						if (status == 200) response = new JSONObject(body);
						else error = "HTTP " + status + " " + body;
					} finally {
						c.disconnect();
					}
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				handler.a(key, new g(status, key, error), response);
			}
		}, "upload-standin");
		worker.setDaemon(true);
		worker.start();
	}
}
