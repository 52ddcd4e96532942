package com.fentenix.pay.channel.gamepay;

import android.view.View;

final class AmountInputLayoutClickListener implements View.OnClickListener {
    final Nocard_pay nocardPay;

    AmountInputLayoutClickListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onClick(View v) {
        nocardPay.showSoftKeyBoard(nocardPay.amountEdit);
    }
}
