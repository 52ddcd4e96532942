/*
 * Shows the help page in a WebView on a titled screen. onCreate binds the title bar, attaches
 * LoginTimeoutTask to the back area, turns on JavaScript, disables built-in zoom and installs the
 * chrome and view clients held in fields. It then loads the URL from PayConfigHelper only if that
 * URL is non-empty. Both loadUrl overloads skip the call while webView is null, and release tears
 * the view down.
 */
package com.fentenix.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.titlebar.TitleBarHelper;

import java.util.Map;

public class ServiceCenterActivity extends BaseActivity {

	private WebView webView;
	private TitleBarHelper titleBar;
	private RelativeLayout backLayout;

	/**
	 * Both clients are created with this activity when the activity is constructed and are
	 * attached to the WebView in onCreate.
	 */
	WebChromeClient chromeClient = new ServiceCenterChromeClient(this);
	WebViewClient webViewClient = new ServiceCenterWebViewClient(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getLayoutId(this, "ipay_ui_service_center_layout"));
		View titleBarView = findViewById(ResourceLookup.getId(this, "title_bar"));
		titleBar = new TitleBarHelper(this, titleBarView);
		titleBar.setTitle("爱贝服务中心");
		titleBar.setSubTitle("爱贝收银台");
		backLayout = (RelativeLayout) titleBarView.findViewById(ResourceLookup.getId(this, "title_bar_layout_back"));
		backLayout.setOnClickListener(new LoginTimeoutTask(this));

		webView = (WebView) findViewById(ResourceLookup.getId(this, "aipay_service_view"));
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 配置SDK-WEB缩放能力
		webSettings.setBuiltInZoomControls(false);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		String helpUrl = PayConfigHelper.getInstance().getHelpUrl();
		// With an empty or null help URL, the WebView is left blank.
		if (!TextUtils.isEmpty(helpUrl)) {
			loadUrl(helpUrl);
		}
	}

	public void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	public void loadUrl(String url, Map<String, String> headers) {
		if (webView != null) {
			webView.loadUrl(url, headers);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void release() {
		if (webView != null) {
			// Child views are removed before the WebView is destroyed.
			webView.removeAllViews();
			webView.destroy();
		}
	}

}
