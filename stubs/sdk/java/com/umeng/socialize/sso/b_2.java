// Stand-in for the Umeng social-share SDK's QQ single-sign-on handler (outside SDK, not available here): registers nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class b_2 {
	public b_2(Activity activity, String appId, String appKey) {
	}

	/** Adds the platform to the share panel. */
	public void i() {
	}
}
