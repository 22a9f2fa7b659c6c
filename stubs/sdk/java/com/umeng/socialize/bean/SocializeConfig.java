// Stand-in for the Umeng social-share SDK's configuration (outside SDK, not available here): ignores the platform list.
package com.umeng.socialize.bean;

public final class SocializeConfig {
	/** Sets the platforms offered in the share panel. */
	public void b(h... platforms) {
	}
}
