package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.framwork.Response;

/** Result of a sign-in or registration: 0 on success, else the error code; the reply if any. */
public interface IAuthCallback {
	void onCallBack(int retCode, Response response);
}
