package com.brinetec.android.plugin;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面的alert以原生提示框显示
 */
final class PluginWebChromeClient extends WebChromeClient {
    final BrinetecPluginLoadingActivity activity;

    PluginWebChromeClient(BrinetecPluginLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(activity).setTitle("提示").setMessage(message).setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> result.confirm()).show();
        return true;
    }
}
