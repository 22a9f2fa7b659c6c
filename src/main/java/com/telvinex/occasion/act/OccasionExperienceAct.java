/*
 * Shows one fixed web page in a WebView under a back button, with the window title bar removed;
 * handleMessage ignores every message.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;

public class OccasionExperienceAct extends AbsFragmentAct {

    // =========================================================================
    // Handler
    // =========================================================================
    @Override
    protected void handleMessage(Message msg) {
    }

    // =========================================================================
    // data
    // =========================================================================
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_occasion_experience);

        findViewById(R.id.act_about_back).setOnClickListener(
                new ExperienceBackClickListener(this));

        this.webView = (WebView) findViewById(R.id.act_web);
        // JavaScript is enabled, and wide viewport with overview mode scales the page to the
        // screen width.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The custom client receives the page's navigation and loading events.
        this.webView.setWebViewClient(new ExperienceWebViewClient(this));
        this.webView.loadUrl("http://www.occasion.example/yqxf.html");
    }
}
