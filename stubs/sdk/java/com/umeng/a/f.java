// Stand-in for the Umeng analytics SDK's page-tracking entry used by fragments (outside SDK, not available here): records nothing.
package com.umeng.a;

import android.content.Context;

public final class f {
	private f() {
	}

	/** Page left (onPause). */
	public static void a(Context context) {
	}

	/** Page shown (onResume). */
	public static void b(Context context) {
	}
}
