package com.fentenix.pay.channel.gamepay;

import android.content.DialogInterface;

/**
 * The user picks another card or face value.
 */
final class ChangeCardClickListener implements DialogInterface.OnClickListener {
    final Nocard_pay nocardPay;

    ChangeCardClickListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
