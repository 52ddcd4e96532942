/*
 * Submit-button handler that wraps the typed verification code in a one-entry JsonNameValue array
 * named "VerifyCode", logs a tracking event, and sends it to PayManager as a "verifycode" request
 * answered on the activity's handler.
 */
package com.fentenix.fastpay.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.fentenix.core.PayManager;
import com.fentenix.model.JsonNameValue;
import com.fentenix.utils.EventTracker;

final class SubmitCodeClickListener implements OnClickListener {
	final VerificationCodeActivity activity;

	SubmitCodeClickListener(VerificationCodeActivity codeActivity) {
		activity = codeActivity;
	}

	@Override
	public final void onClick(View view) {
		JsonNameValue[] request = new JsonNameValue[1];
		JsonNameValue nameValue = new JsonNameValue();
		nameValue.name = "VerifyCode";
		// The text is sent as typed; spaces are not stripped here, although the text watcher
		// ignores them when deciding whether to enable this button.
		nameValue.value = activity.codeField.getEditableText().toString();
		request[0] = nameValue;

		EventTracker.trackEvent("010204", null);
		PayManager.sendRequest(activity, "verifycode",
				request, activity.handler);
	}
}
