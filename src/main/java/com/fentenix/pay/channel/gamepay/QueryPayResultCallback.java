package com.fentenix.pay.channel.gamepay;

import android.os.Message;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.task.QueryPayResult;

/**
 * The card order's result goes to the form's host: what 1 paid, 2 not paid (obj the order).
 */
final class QueryPayResultCallback implements QueryPayResult.Callback {
    final Nocard_pay nocardPay;
    final OrderMsgResponse response;

    QueryPayResultCallback(Nocard_pay nocardPay, OrderMsgResponse response) {
        this.nocardPay = nocardPay;
        this.response = response;
    }

    public void onResult(QueryRsp rsp) {
        boolean paid = rsp != null && rsp.getmHeader().RetCode == 0 && rsp.getPayResult() == 0;
        Message msg = nocardPay.handler.obtainMessage(paid ? 1 : 2, response);
        nocardPay.handler.sendMessage(msg);
    }
}
