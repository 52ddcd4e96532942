package com.fentenix.openid.channel.ipay;

import android.os.Handler;

/**
 * The current sign-in flow: the handler that delivers its result (CallbackHandler) and its type,
 * 1 = registration that must not be left by back, 2 = a flow that may be left by back.
 */
public class AuthFlow {
	public static int flowType = 0;
	private static AuthFlow instance;
	private Handler handler;

	public static synchronized AuthFlow getInstance() {
		if (instance == null) {
			instance = new AuthFlow();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}
}
