package com.fentenix.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links of the help page open in the same view.
 */
final class ServiceCenterWebViewClient extends WebViewClient {
    final ServiceCenterActivity activity;

    ServiceCenterWebViewClient(ServiceCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.loadUrl(url);
        return true;
    }
}
