// Stand-in for the Umeng social-share SDK's image (outside SDK, not available here): keeps the drawable id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
