/*
 * Login screen of the channel's auth flow. It builds a LoginFormView from the LoginEntity passed
 * under IpayOpenidApi.TAG, picking the form's mode by whether the network type is 1. It wires the
 * tv_goto_regist link to open registration. The static instance lets other screens reach the
 * current login activity.
 */
package com.fentenix.openid.channel.ipay.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.openid.channel.ipay.AuthFlow;
import com.fentenix.openid.channel.ipay.IpayOpenidApi;
import com.fentenix.openid.channel.ipay.LoginFormView;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.utils.NetworkUtils;

public class LoginActivity extends BaseActivity
{
  public static LoginActivity instance = null;
  LoginEntity loginEntity;
  private TextView registerLink;

  public void onBackPressed()
  {
    // In flow type 2, back closes this screen and also any registration screen still reachable
    // through its static instance, instead of the default back handling.
    if (AuthFlow.flowType == 2)
    {
      finish();
      if (RegistActivity.instance != null)
        RegistActivity.instance.finish();
      return;
    }
    super.onBackPressed();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // This must come before setContentView or the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    instance = this;
    // getExtras is dereferenced directly, so the intent must carry extras that include the entity.
    this.loginEntity = ((LoginEntity)getIntent().getExtras().get(IpayOpenidApi.TAG));
    LoginFormView loginFormView;
    if (NetworkUtils.getNetworkType(this) == 1)
      loginFormView = new LoginFormView(this, true, this.loginEntity);
    else
      loginFormView = new LoginFormView(this, false, this.loginEntity);
    setContentView(loginFormView);
    this.registerLink = ((TextView)findViewById(ResourceLookup.getId(this, "tv_goto_regist")));
    this.registerLink.setOnClickListener(new RegisterClickListener(this));
  }

  public void onUserLeaveHint()
  {
  }

  protected void onPause()
  {
    super.onPause();
  }

  protected void onResume()
  {
    super.onResume();
  }
}
