// Stand-in for the Umeng social-share SDK's configuration (outside SDK, not available here): keeps the platform list.
package com.umeng.socialize.bean;

public final class SocializeConfig {
	/** The platforms of the share panel. */
	public h[] platforms = new h[0];

	/** Sets the platforms offered in the share panel. */
	public void b(h... platforms) {
		this.platforms = platforms;
	}
}
