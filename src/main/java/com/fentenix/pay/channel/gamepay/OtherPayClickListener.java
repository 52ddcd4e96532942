package com.fentenix.pay.channel.gamepay;

import android.content.DialogInterface;

/**
 * Back to the cashier to choose another pay type.
 */
final class OtherPayClickListener implements DialogInterface.OnClickListener {
    final Nocard_pay nocardPay;

    OtherPayClickListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        nocardPay.activity.onBackPressed();
    }
}
