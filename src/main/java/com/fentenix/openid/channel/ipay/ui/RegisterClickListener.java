/*
 * Click handler for the login screen's register link: it logs a tracking event, then opens
 * RegistActivity with a fresh LoginEntity marked as not a login and able to go back.
 */
package com.fentenix.openid.channel.ipay.ui;

import android.content.Intent;
import android.view.View;

import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.openid.channel.ipay.IpayOpenidApi;
import com.fentenix.utils.EventTracker;

final class RegisterClickListener
  implements View.OnClickListener
{
  final LoginActivity activity;

  RegisterClickListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    EventTracker.onEvent("cashier_click_register", null);
    Intent intent = new Intent();
    LoginEntity loginEntity = new LoginEntity();
    // With type 3, RegistActivity's back handling then depends on AuthFlow.flowType alone.
    loginEntity.setRegType(3);
    // Only the phone-occupied flag is carried over from the login screen's entity, and every other
    // field is set fresh here.
    loginEntity.setPhoneOccupied(this.activity.loginEntity.isPhoneOccupied());
    loginEntity.setLogin(false);
    loginEntity.setCanBack(true);
    intent.putExtra(IpayOpenidApi.TAG, loginEntity);
    intent.setClass(this.activity, RegistActivity.class);
    this.activity.startActivity(intent);
  }
}
