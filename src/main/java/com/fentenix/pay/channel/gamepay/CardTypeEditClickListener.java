package com.fentenix.pay.channel.gamepay;

import android.view.View;

final class CardTypeEditClickListener implements View.OnClickListener {
    final Nocard_pay nocardPay;

    CardTypeEditClickListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onClick(View v) {
        Nocard_pay.showCardTypeDialog(nocardPay, nocardPay.cardTypeValue);
    }
}
