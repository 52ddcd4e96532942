/*
 * Click listener on the registration screen that opens LoginActivity, passing it a freshly built
 * LoginEntity under the IpayOpenidApi.TAG extra key.
 */
package com.fentenix.openid.channel.ipay.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.openid.channel.ipay.IpayOpenidApi;

final class OpenLoginListener implements OnClickListener {
	final RegistActivity activity;
    OpenLoginListener(RegistActivity activity)
    {
        
    	this.activity = activity;
    }
    @Override
    public final void onClick(View view)
    {
    	Intent intent = new Intent();
        LoginEntity loginentity = new LoginEntity();
        loginentity.setRegType(1);
        // Only the phone-occupied flag comes from the current screen's entity; the other values
        // set here are fixed.
        loginentity.setPhoneOccupied(activity.loginEntity.isPhoneOccupied());
        loginentity.setLogin(true);
        loginentity.setIsAccountSw(true);
        loginentity.setShowReg(true);
        loginentity.setCanBack(true);
        intent.putExtra(IpayOpenidApi.TAG, loginentity);
        intent.setClass(activity, LoginActivity.class);
        // The registration activity serves as the launching Context and stays on the back stack.
        activity.startActivity(intent);
    }
}
