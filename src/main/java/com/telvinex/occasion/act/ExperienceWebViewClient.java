package com.telvinex.occasion.act;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the links of the experience page inside the same WebView.
 */
final class ExperienceWebViewClient extends WebViewClient {

    final OccasionExperienceAct activity;

    ExperienceWebViewClient(OccasionExperienceAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
