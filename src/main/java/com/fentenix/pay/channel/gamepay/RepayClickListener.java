package com.fentenix.pay.channel.gamepay;

import android.content.DialogInterface;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;

final class RepayClickListener implements DialogInterface.OnClickListener {
    final Nocard_pay nocardPay;
    final OrderMsgResponse response;

    RepayClickListener(Nocard_pay nocardPay, OrderMsgResponse response) {
        this.nocardPay = nocardPay;
        this.response = response;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        nocardPay.submitOrder();
    }
}
