// Stand-in for the maker's utility library (com.o2, outside SDK, not available here): turns a picked
// image's Uri (file://, content:// or a plain path) into a file path; content that has no file
// behind it is copied into the app's cache folder.
package com.o2.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImagePicker {
	private ImagePicker() {
	}

	public static String getPath(Context context, Uri uri) {
		if (uri == null) return null;
		String scheme = uri.getScheme();
		if (scheme == null || "file".equals(scheme)) return uri.getPath();
		if (!"content".equals(scheme)) return null;
		try (Cursor c = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null)) {
			if (c != null && c.moveToFirst() && c.getString(0) != null) return c.getString(0);
		} catch (Exception e) {
			// no file column: copy the content below
		}
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			if (in == null) return null;
			File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
			try (OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
