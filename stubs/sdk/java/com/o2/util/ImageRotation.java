// Stand-in for the maker's utility library (com.o2, outside SDK, not available here): reads a
// photo's EXIF rotation, and scales a bitmap keeping its aspect so its shorter side meets the target.
package com.o2.util;

import android.graphics.Bitmap;
import android.media.ExifInterface;

public final class ImageRotation {
	private ImageRotation() {
	}

	/** Degrees (0, 90, 180, 270) the image must be turned clockwise to stand upright. */
	public static int getRotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/** Scales so that the bitmap covers width x height: the shorter side becomes its target. */
	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || width <= 0 || height <= 0) return bitmap;
		float f = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * f)),
				Math.max(1, Math.round(bitmap.getHeight() * f)), true);
	}
}
