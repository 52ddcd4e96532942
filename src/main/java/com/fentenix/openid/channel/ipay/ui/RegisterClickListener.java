package com.fentenix.openid.channel.ipay.ui;

import android.content.Intent;
import android.view.View;

import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.openid.channel.ipay.IpayOpenidApi;
import com.fentenix.utils.EventTracker;

/**
 * Opens RegistActivity with a fresh LoginEntity for registration. Only the phone-occupied flag is
 * carried over from the login screen.
 */
final class RegisterClickListener
  implements View.OnClickListener
{
  final LoginActivity activity;

  RegisterClickListener(LoginActivity paramLoginActivity)
  {
    this.activity = paramLoginActivity;
  }

  public final void onClick(View paramView)
  {
    EventTracker.onEvent("cashier_click_register", null);
    Intent localIntent = new Intent();
    LoginEntity localLoginEntity = new LoginEntity();
    // With type 3, RegistActivity's back handling then depends on AuthFlow.flowType alone.
    localLoginEntity.setRegType(3);
    localLoginEntity.setPhoneOccupied(this.activity.loginEntity.isPhoneOccupied());
    localLoginEntity.setLogin(false);
    localLoginEntity.setCanBack(true);
    localIntent.putExtra(IpayOpenidApi.TAG, localLoginEntity);
    localIntent.setClass(this.activity, RegistActivity.class);
    this.activity.startActivity(localIntent);
  }
}
