package com.fentenix.pay.channel.gamepay;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final Nocard_pay nocardPay;

    BackClickListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onClick(View v) {
        nocardPay.activity.onBackPressed();
    }
}
