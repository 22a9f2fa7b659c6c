// Stand-in for the Umeng social-share SDK's WeChat platform handler (outside SDK, not available here): registers nothing.
package com.umeng.socialize.weixin.a;

import android.app.Activity;

public class a_2 {
	public a_2(Activity activity, String appId, String appSecret) {
	}

	/** Share to Moments rather than to a chat. */
	public void d(boolean moments) {
	}

	/** Adds the platform to the share panel. */
	public void i() {
	}
}
