// Stand-in for the Umeng social-share SDK's share controller (outside SDK, not available here): shares nothing.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public interface UMSocialService {
	/** Sets the content for a platform. */
	void a(BaseShareContent content);

	/** Opens the share panel for the content set. */
	void a(android.app.Activity activity, boolean forceLogin);

	/** The controller's configuration. */
	SocializeConfig c();
}
