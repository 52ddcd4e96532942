package com.fentenix.pay.channel.gamepay;

import android.view.View;

final class AmountLayoutClickListener implements View.OnClickListener {
    final Nocard_pay nocardPay;

    AmountLayoutClickListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onClick(View v) {
        Nocard_pay.showFaceValueDialog(nocardPay, nocardPay.amountValue);
    }
}
