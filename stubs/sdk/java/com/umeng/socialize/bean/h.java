// Stand-in for the Umeng social-share SDK's platform list (outside SDK, not available here).
package com.umeng.socialize.bean;

public enum h {
	WEIXIN, SINA, QQ, TENCENT
}
