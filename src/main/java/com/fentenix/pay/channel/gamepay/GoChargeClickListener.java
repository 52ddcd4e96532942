package com.fentenix.pay.channel.gamepay;

import android.content.DialogInterface;
import android.content.Intent;
import com.fentenix.ui.activity.normalpay.ChargeActivity;

/**
 * Recharge first: the charge types open in place of the card form.
 */
final class GoChargeClickListener implements DialogInterface.OnClickListener {
    final Nocard_pay nocardPay;

    GoChargeClickListener(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        nocardPay.activity.startActivity(new Intent(nocardPay.activity, ChargeActivity.class));
        nocardPay.activity.onBackPressed();
    }
}
