/*
 * Continues the SMS recharge by calling proceed on the handler before dismissing the dialog.
 */
package com.dalreren.recharge.order;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final SmsRechargeHandler owner;

    DismissClickListener(SmsRechargeHandler handler) {
        owner = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.proceed();
        dialog.dismiss();
    }
}
