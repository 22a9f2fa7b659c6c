// Stand-in for the Umeng analytics SDK's page-tracking entry (outside SDK, not available here): records nothing.
package com.e.a;

import android.content.Context;

public final class b_2 {
	private b_2() {
	}

	/** Page left (onPause). */
	public static void a(Context context) {
	}

	/** Page shown (onResume). */
	public static void b(Context context) {
	}
}
