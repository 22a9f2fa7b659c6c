// Stand-in for the maker's utility library (com.o2, outside SDK, not available here): the screen width in pixels.
package com.o2.util;

import android.content.Context;

public final class DisplayUtils {
	private DisplayUtils() {
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
