// Stand-in for the maker's utility library (com.o2, outside SDK, not available here): picked image Uri -> file path, as ImagePicker.getPath.
package com.o2.a;

import android.content.Context;
import android.net.Uri;

import com.o2.util.ImagePicker;

public final class b_2 {
	private b_2() {
	}

	public static String a(Context context, Uri uri) {
		return ImagePicker.getPath(context, uri);
	}
}
