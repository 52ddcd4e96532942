package com.brinetec.android.plugin;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面在插件内打开；页面载入完成后可以填短信验证码
 */
final class PluginWebViewClient extends WebViewClient {
    final BrinetecPluginLoadingActivity activity;

    PluginWebViewClient(BrinetecPluginLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.setSmsReady();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.recordError("1301", "页面载入失败：" + description + " " + failingUrl, null);
    }
}
