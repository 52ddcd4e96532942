package com.fentenix.pay.channel.gamepay;

import android.view.View;

final class CardNoClearClickListener implements View.OnClickListener {
    final Nocard_pay nocardPay;

    CardNoClearClickListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onClick(View v) {
        nocardPay.cardNoEdit.setText("");
    }
}
