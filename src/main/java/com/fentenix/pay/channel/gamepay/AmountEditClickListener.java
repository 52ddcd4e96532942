package com.fentenix.pay.channel.gamepay;

import android.view.View;

final class AmountEditClickListener implements View.OnClickListener {
    final Nocard_pay nocardPay;

    AmountEditClickListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onClick(View v) {
        Nocard_pay.showFaceValueDialog(nocardPay, nocardPay.amountValue);
    }
}
