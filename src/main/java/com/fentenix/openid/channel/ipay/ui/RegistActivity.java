/*
 * Registration screen that reuses LoginFormView with the LoginEntity from the intent, built the
 * same way as LoginActivity but with tv_goto_regist wired to OpenLoginListener. It publishes
 * itself through a static instance so LoginActivity can close it. It finishes itself when the
 * password screen reports success.
 */
package com.fentenix.openid.channel.ipay.ui;

import android.content.Intent;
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

public class RegistActivity extends BaseActivity
{
  public static RegistActivity instance = null;
  LoginEntity loginEntity;
  private TextView registerLink;

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 100 with RESULT_OK is what RegSetPwdActivity returns after a successful submit,
    // so registration closes along with it.
    if ((requestCode == 100) && (resultCode == RESULT_OK))
      finish();
  }

  public void onBackPressed()
  {
    // Back is swallowed only when AuthFlow.flowType is 1 and the registration type is not 4. In every
    // other case it behaves normally.
    if ((this.loginEntity.getRegType() == 4) || (AuthFlow.flowType != 1))
      super.onBackPressed();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    instance = this;
    // The entity is kept because onBackPressed reads its registration type, so a missing extra
    // would fail there.
    this.loginEntity = ((LoginEntity)getIntent().getExtras().get(IpayOpenidApi.TAG));
    LoginFormView loginFormView;
    // Network type 1 selects the form's true mode, and every other type gets false.
    if (NetworkUtils.getNetworkType(this) == 1)
      loginFormView = new LoginFormView(this, true, this.loginEntity);
    else
      loginFormView = new LoginFormView(this, false, this.loginEntity);
    setContentView(loginFormView);
    this.registerLink = ((TextView)findViewById(ResourceLookup.getId(this, "tv_goto_regist")));
    // The same tv_goto_regist id is looked up as in LoginActivity, since both screens show a
    // LoginFormView.
    this.registerLink.setOnClickListener(new OpenLoginListener(this));
  }

  /**
   * Empty and without a super call, so no superclass handling of this hint runs.
   */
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
