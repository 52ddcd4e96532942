package com.fentenix.pay.channel.gamepay;

import android.view.View;
import android.widget.ImageView;

final class AmountFocusChangeListener implements View.OnFocusChangeListener {
    final Nocard_pay nocardPay;
    final ImageView clearButton;

    AmountFocusChangeListener(Nocard_pay nocardPay, ImageView clearButton) {
        this.nocardPay = nocardPay;
        this.clearButton = clearButton;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        clearButton.setVisibility(hasFocus && nocardPay.amountEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        
    }
}
