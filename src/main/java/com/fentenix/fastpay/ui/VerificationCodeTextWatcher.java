package com.fentenix.fastpay.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class VerificationCodeTextWatcher implements TextWatcher {
	final VerificationCodeActivity activity;

	VerificationCodeTextWatcher(VerificationCodeActivity codeActivity) {
		activity = codeActivity;
	}

	public final void afterTextChanged(Editable s) {
		// An empty field disables the submit button and returns early.
		if (s.length() <= 0) {
			activity.submitButton.setEnabled(false);
			return;
		}
		// the code must have at least 4 characters, spaces ignored
		String code = s.toString().replace(" ", "").trim();
		// Example: "12 3" becomes "123", three characters, so submit stays disabled.
		if ((TextUtils.isEmpty(code)) || (code.length() < 4)){
			activity.submitButton.setEnabled(false);
			return;
		}

		activity.submitButton.setEnabled(true);
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
