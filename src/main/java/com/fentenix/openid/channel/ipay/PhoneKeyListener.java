package com.fentenix.openid.channel.ipay;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/** Key input of the phone number and SMS code fields: digits only. */
final class PhoneKeyListener extends NumberKeyListener {
	final LoginFormView owner;

	PhoneKeyListener(LoginFormView owner) {
		this.owner = owner;
	}

	@Override
	protected char[] getAcceptedChars() {
		return "0123456789".toCharArray();
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_PHONE;
	}
}
