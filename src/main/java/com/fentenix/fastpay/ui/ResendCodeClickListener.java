/*
 * Click handler that VerificationHandler attaches to the resend button when the countdown ends
 * (what 10002); it logs a tracking event and asks PayManager to resend the code.
 */
package com.fentenix.fastpay.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.fentenix.core.PayManager;
import com.fentenix.utils.EventTracker;

final class ResendCodeClickListener implements OnClickListener {
	final VerificationHandler handler;

	ResendCodeClickListener(VerificationHandler verificationHandler) {
		handler = verificationHandler;
	}

	@Override
	public final void onClick(View view) {
		EventTracker.trackEvent("010205", null);
		PayManager.resendCode(handler.activity, handler.activity.handler);
	}
}
