// Stand-in for the maker's utility library (com.o2, outside SDK, not available here): bitmap scaling, as ImageRotation.scale.
package com.o2.util;

import android.graphics.Bitmap;

public final class BitmapUtil {
	private BitmapUtil() {
	}

	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return ImageRotation.scale(bitmap, width, height);
	}
}
