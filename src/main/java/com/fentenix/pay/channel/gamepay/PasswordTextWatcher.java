package com.fentenix.pay.channel.gamepay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

final class PasswordTextWatcher implements TextWatcher {
    final Nocard_pay nocardPay;
    final ImageView clearButton;

    PasswordTextWatcher(Nocard_pay nocardPay, ImageView clearButton) {
        this.nocardPay = nocardPay;
        this.clearButton = clearButton;
    }

    public void afterTextChanged(Editable s) {
        clearButton.setVisibility(s.length() > 0 && nocardPay.passwordEdit.hasFocus() ? View.VISIBLE : View.INVISIBLE);
        nocardPay.updateSubmitState();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
