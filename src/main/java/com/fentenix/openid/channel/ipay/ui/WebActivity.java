/*
 * Shows the page whose URL comes in the PARAM_REQUIRED_STRING_URL extra, in a WebView with
 * JavaScript and zoom turned on. When the URL is null or empty it shows a centred toast and
 * finishes at once instead. Both the system back key and the title-bar back area step back through
 * the WebView history first. They close the screen only when there is no history left.
 */
package com.fentenix.openid.channel.ipay.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.ui.resource.ResourceLookup;

public class WebActivity extends BaseActivity
  implements View.OnClickListener
{
  private RelativeLayout backLayout;
  private TextView titleText;
  private WebView webView;

  public void onBackPressed()
  {
    if (this.webView.canGoBack())
    {
      this.webView.goBack();
      return;
    }
    super.onBackPressed();
  }

  public void onClick(View view)
  {
    if (view.getId() == ResourceLookup.getId(this, "title_bar_layout_back"))
    {
      // Follows the same rule as onBackPressed, but ends with finish directly rather than the
      // default back handling.
      if (!this.webView.canGoBack())
      {
        finish();
        return;
      }
      this.webView.goBack();
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(ResourceLookup.getLayout(this, "ipay_openid_webview_layout"));
    String url = getIntent().getStringExtra("PARAM_REQUIRED_STRING_URL");
    this.webView = ((WebView)findViewById(ResourceLookup.getId(this, "about_contents")));
    this.titleText = ((TextView)findViewById(ResourceLookup.getId(this, "tv_left_title_master")));
    this.backLayout = ((RelativeLayout)findViewById(ResourceLookup.getId(this, "title_bar_layout_back")));
    this.backLayout.setOnClickListener(this);
    // The title bar shows this fixed label whatever page is loaded.
    this.titleText.setText("返回游戏");
    if (url != null && !"".equals(url))
    {
      this.webView.getSettings().setJavaScriptEnabled(true);
      // Pages are always fetched from the network.
      this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
      WebSettings settings = this.webView.getSettings();
      // Zoom takes both calls: setSupportZoom allows it and setBuiltInZoomControls adds the
      // built-in gesture and control handling.
      settings.setSupportZoom(true);
      settings.setBuiltInZoomControls(true);
      this.webView.loadUrl(url);
      return;
    }
    // The toast still appears even though finish follows right after.
    Toast toast = Toast.makeText(this, "网络错误！", Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
    finish();
  }
}
