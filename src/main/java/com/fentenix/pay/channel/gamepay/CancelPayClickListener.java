package com.fentenix.pay.channel.gamepay;

import android.content.DialogInterface;

final class CancelPayClickListener implements DialogInterface.OnClickListener {
    final Nocard_pay nocardPay;

    CancelPayClickListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
