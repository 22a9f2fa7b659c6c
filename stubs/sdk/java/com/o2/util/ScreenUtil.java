// Stand-in for the maker's utility library (com.o2, outside SDK, not available here): the screen size in pixels.
package com.o2.util;

import android.content.Context;

public final class ScreenUtil {
	private ScreenUtil() {
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
