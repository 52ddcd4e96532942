/*
 * Click listener that asks RegSetPwdActivity to show the soft keyboard for its password field.
 */
package com.fentenix.openid.channel.ipay.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class PasswordInputClickListener implements OnClickListener {
	final RegSetPwdActivity activity;
	
	PasswordInputClickListener(RegSetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
    {
		activity.showSoftKeyBoard(activity.passwordEdit);
    }
}
