package com.fentenix.pay.channel.gamepay;

import android.view.View;

final class CardNoLayoutClickListener implements View.OnClickListener {
    final Nocard_pay nocardPay;

    CardNoLayoutClickListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onClick(View v) {
        nocardPay.showSoftKeyBoard(nocardPay.cardNoEdit);
    }
}
