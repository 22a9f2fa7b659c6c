// Stand-in for the Umeng social-share SDK's QZone content (outside SDK, not available here).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
