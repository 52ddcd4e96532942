package com.fentenix.pay.channel.gamepay;

import android.text.InputType;
import android.text.method.NumberKeyListener;

final class PasswordKeyListener extends NumberKeyListener {
    final Nocard_pay nocardPay;

    PasswordKeyListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    @Override
    protected char[] getAcceptedChars() {
        return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
    }

    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }
}
