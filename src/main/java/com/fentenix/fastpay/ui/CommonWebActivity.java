package com.fentenix.fastpay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page of fast pay (extra "key" the URL, "title" 1 the supported banks, 2 the user
 * agreement).
 */
public class CommonWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getIntExtra("title", 1) == 1 ? "支持的银行" : "用户协议");
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("key");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
