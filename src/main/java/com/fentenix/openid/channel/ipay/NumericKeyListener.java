package com.fentenix.openid.channel.ipay;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/** Key input of the login name and password fields: letters, digits, '_', '@' and '.'. */
final class NumericKeyListener extends NumberKeyListener {
	final LoginFormView owner;

	NumericKeyListener(LoginFormView owner) {
		this.owner = owner;
	}

	@Override
	protected char[] getAcceptedChars() {
		return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_@.".toCharArray();
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
	}
}
