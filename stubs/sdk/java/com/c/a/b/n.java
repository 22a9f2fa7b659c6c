// Stand-in for the cloud upload SDK's upload manager (outside SDK, not available here): posts the
// file's bytes to the stand-in back end at POST <root>/upload?key=K&token=T (root from the system
// property occasion.server.url), then calls the handler on its own worker thread.
package com.c.a.b;

import com.c.a.a.g;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.json.JSONObject;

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
					URL server = new URL(System.getProperty("occasion.server.url"));
					URL url = new URL(server.getProtocol() + "://" + server.getAuthority() + "/upload?key="
							+ URLEncoder.encode(key, "UTF-8") + "&token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8"));
					File file = new File(filePath);
					HttpURLConnection c = (HttpURLConnection) url.openConnection();
					try {
						c.setDoOutput(true);
						c.setRequestMethod("POST");
						c.setFixedLengthStreamingMode(file.length());
						OutputStream out = c.getOutputStream();
						Files.copy(file.toPath(), out);
						out.close();
						status = c.getResponseCode();
						InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
						String body = in == null ? "" : read(in);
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

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int k; (k = in.read(buf)) > 0; ) out.write(buf, 0, k);
		in.close();
		return out.toString("UTF-8");
	}
}
