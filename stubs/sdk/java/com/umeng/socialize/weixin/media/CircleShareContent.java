// Stand-in for the Umeng social-share SDK's WeChat Moments content (outside SDK, not available here).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
