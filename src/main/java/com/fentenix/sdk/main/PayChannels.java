package com.fentenix.sdk.main;

import android.app.Activity;

import com.fentenix.core.PayManager;
import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.pay.channel.gamepay.GamePayHandler;
import com.fentenix.pay.channel.uppay.UpPayHandler;
import com.fentenix.pay.channel.weixinpay.WeixinPayHandler;

/**
 * The channel dispatcher: the pay channel that handles a pay type.
 */
final class PayChannels {

    /** null when no channel handles the type. */
    static PayChannelInterface create(int payType) {
        switch (payType) {
        case 1:
        case 2:
            return new GamePayHandler();
        case 4:
            return new UpPayHandler();
        case 5:
            return new BalancePay();
        case 6:
            return new FastPay();
        case 403:
            return new WeixinPayHandler();
        default:
            return null;
        }
    }

    /** The coin balance: the order itself pays; the server's result decides. */
    static final class BalancePay implements PayChannelInterface {
        public void startPay(OrderBean order, final PayCallback callback, Activity activity) {
            new OnOrder().onOrder(activity, order, new AbstractAsyncTask.Callback() {
                public void onCallback(Object result) {
                    OrderMsgResponse resp = (OrderMsgResponse) result;
                    if (resp.getRetCode() != 0) {
                        callback.onOrderFail(resp.getOrderID(), resp.getRetCode(), resp.getErrorMsg(), null);
                        return;
                    }
                    callback.updateOrderID(resp.getOrderID());
                    callback.onPaySuccess(resp.getOrderID(), null);
                }
            });
        }
    }

    /** Bank-card fast pay: the order, then the card pages (PayManager). */
    static final class FastPay implements PayChannelInterface {
        public void startPay(OrderBean order, PayCallback callback, Activity activity) {
            PayManager.start(activity, order, callback);
        }
    }
}
