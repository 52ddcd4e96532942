package com.fentenix.pay.channel.gamepay;

import android.view.View;

/**
 * The clear button of the password field.
 */
final class LoginJudgeCallback implements View.OnClickListener {
    final Nocard_pay nocardPay;

    LoginJudgeCallback(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onClick(View v) {
        nocardPay.passwordEdit.setText("");
    }
}
