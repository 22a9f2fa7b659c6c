// Stand-in for the Umeng social-share SDK's controller factory (outside SDK, not available here): gives a controller whose
// share panel lists the configured platforms and shares nothing.
package com.umeng.socialize.controller;

import android.app.AlertDialog;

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
				String[] names = new String[config.platforms.length];
				for (int i = 0; i < names.length; i++) {
					names[i] = config.platforms[i].name();
				}
				new AlertDialog.Builder(activity).setItems(names, null).show();
			}

			@Override
			public SocializeConfig c() {
				return config;
			}
		};
	}
}
