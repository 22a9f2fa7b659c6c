// Stand-in for the Umeng social-share SDK's controller factory (outside SDK, not available here): gives a controller that shares nothing.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public final class a_2 {
	private a_2() {
	}

	public static UMSocialService a(String descriptor) {
		return new UMSocialService() {
			final SocializeConfig config = new SocializeConfig();

			@Override
			public void a(BaseShareContent content) {
			}

			@Override
			public void a(android.app.Activity activity, boolean forceLogin) {
			}

			@Override
			public SocializeConfig c() {
				return config;
			}
		};
	}
}
