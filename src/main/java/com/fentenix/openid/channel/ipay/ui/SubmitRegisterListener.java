/*
 * Submit-button listener. It records a tracking event and then sends the registration with
 * RegSetPwdActivity's username, confirmed repeat password and SMS code. After that it logs the
 * username.
 */
package com.fentenix.openid.channel.ipay.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;

final class SubmitRegisterListener implements OnClickListener {
	final RegSetPwdActivity activity;
	SubmitRegisterListener(RegSetPwdActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view)
	{
		EventTracker.onEvent("cashier_submit_register", null);
		RegSetPwdActivity.submitPassword(activity,activity.username, activity.passwordRepeat, activity.smsCode);
		Logger.debug((new StringBuilder("username:")).append(activity.username).toString());
	}
}
