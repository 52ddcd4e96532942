package com.fentenix.pay.channel.gamepay;

import android.view.View;

final class AmountClearClickListener implements View.OnClickListener {
    final Nocard_pay nocardPay;

    AmountClearClickListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onClick(View v) {
        nocardPay.amountEdit.setText("");
    }
}
