/*
 * Builds two pieces of share content when the screen is created, one for WeChat circle and one for
 * QZone, and passes both to one social service from the Umeng library. Both use the same text
 * pattern, the launcher icon as the image, and a link. The button with id share then gets a
 * ShareButtonListener that holds this activity and that same service. All content is therefore set
 * before any click can happen.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;

/**
 * Test screen for sharing. All of its setup happens in onCreate.
 */
public class TestShareAct extends AbsFragmentAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById below, or the share button lookup returns
        // null and setting its listener throws.
        setContentView(R.layout.test_share);

        final UMSocialService controller = com.umeng.socialize.controller.a_2.a("com.umeng.share");
        com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.d(true);
        wxHandler.i();

        // The launcher icon set here as the image is used again for the QZone content below.
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.d("欢迎到偶尔内容，微信");
        circleMedia.a("欢迎到偶尔title，微信");
        circleMedia.a(new UMImage(this, R.drawable.ic_launcher));
        circleMedia.b("http://");
        controller.a(circleMedia);

        //参数1为当前Activity，参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        com.umeng.socialize.sso.b_2 qqSsoHandler = new com.umeng.socialize.sso.b_2(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.i();

        // 添加QZone平台
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.d("欢迎到内容，空间");
        qzone.b("http://");
        qzone.a("欢迎到偶尔title，空间");
        qzone.a(new UMImage(this, R.drawable.ic_launcher));
        controller.a(qzone);

        //要分享的平台需要先在下面的方法中注册上
        controller.c()
                .b(com.umeng.socialize.bean.h.WEIXIN, com.umeng.socialize.bean.h.SINA, com.umeng.socialize.bean.h.QQ,
                com.umeng.socialize.bean.h.TENCENT);

        ((Button) findViewById(R.id.share)).setOnClickListener(new ShareButtonListener(this, controller));
    }

    /**
     * The body is empty, so messages delivered here have no effect.
     */
    @Override
    protected void handleMessage(Message msg) {
    }

}
