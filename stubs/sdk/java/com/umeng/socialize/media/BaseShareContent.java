// Stand-in for the Umeng social-share SDK's share content (outside SDK, not available here): holds text, title, image and link.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	String text;
	String title;
	UMImage image;
	String url;

	/** Text. */
	public void d(String text) {
		this.text = text;
	}

	/** Title. */
	public void a(String title) {
		this.title = title;
	}

	/** Image. */
	public void a(UMImage image) {
		this.image = image;
	}

	/** Link. */
	public void b(String url) {
		this.url = url;
	}
}
