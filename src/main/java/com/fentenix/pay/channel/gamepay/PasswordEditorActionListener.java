package com.fentenix.pay.channel.gamepay;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * "Done" on the password keyboard submits the form.
 */
final class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    final Nocard_pay nocardPay;

    PasswordEditorActionListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            nocardPay.submitOrder();
            return true;
        }
        return false;
    }
}
