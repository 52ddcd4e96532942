package com.tormedex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.aikan.R;

/**
 * A web page of the personal centre or a notice (extras url, notiTitle, windowType, priMap): the
 * page of url, titled notiTitle (the app name when empty).
 */
public class CenterDetailActivity extends ExtrasActivity {

    public CenterDetailActivity() {
        super("notiTitle");
    }

    @Override
    protected void initData() {
        super.initData();
        View content = findViewById(R.id.textview_content);
        ViewGroup screen = (ViewGroup) content.getParent();
        screen.removeView(content);
        WebView page = new WebView(this);
        page.setWebViewClient(new WebViewClient());
        screen.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        page.loadUrl(getIntent().getStringExtra("url"));
    }
}
