package com.fentenix.pay.channel.gamepay;

import android.view.View;

final class CardTypeLayoutClickListener implements View.OnClickListener {
    final Nocard_pay nocardPay;

    CardTypeLayoutClickListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onClick(View v) {
        Nocard_pay.showCardTypeDialog(nocardPay, nocardPay.cardTypeValue);
    }
}
