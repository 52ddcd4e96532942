package com.fentenix.pay.channel.gamepay;

import android.content.DialogInterface;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;

final class ContinueQueryClickListener implements DialogInterface.OnClickListener {
    final Nocard_pay nocardPay;
    final OrderMsgResponse response;

    ContinueQueryClickListener(Nocard_pay nocardPay, OrderMsgResponse response) {
        this.nocardPay = nocardPay;
        this.response = response;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Nocard_pay.queryPayResult(nocardPay, response);
    }
}
