package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.callback.IAuthCallback;

/** The sign-in (OpenID) service the SDK uses: log in, register, forget the stored voucher. */
public interface IDSDKInterface {
	void clearUserDC(Activity activity);

	void userAuth(Activity activity, LoginEntity bean, IAuthCallback callback);

	void userRegister(Activity activity, LoginEntity bean, IAuthCallback callback);
}
