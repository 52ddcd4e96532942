package com.fentenix.pay.channel.gamepay;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.ui.widget.CommonDialog;

/**
 * The card order placed: its result is queried; 512 asks to pay again or keep querying; other
 * errors are shown.
 */
final class OrderCallback implements AbstractAsyncTask.Callback {
    final Nocard_pay nocardPay;

    OrderCallback(Nocard_pay nocardPay) {
        this.nocardPay = nocardPay;
    }

    public void onCallback(Object result) {
        nocardPay.loadingDialog.dismiss();
        OrderMsgResponse response = (OrderMsgResponse) result;
        int code = response.getRetCode();
        if (code == 0 || code == 6110 || code == 6111) {
            Nocard_pay.queryPayResult(nocardPay, response);
        } else if (code == 512) {
            nocardPay.on512Call(nocardPay.activity, response);
        } else {
            new CommonDialog.Builder(nocardPay.activity).setTitle("提示").setMessage(response.getErrorMsg())
                    .setNeutralButton("确定", new CancelPayClickListener(nocardPay)).show();
        }
    }
}
