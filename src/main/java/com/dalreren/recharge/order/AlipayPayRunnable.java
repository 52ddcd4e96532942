/*
 * Runs the blocking Alipay PayTask.pay for one order. It posts the raw result string and the order
 * number to the handler's main-thread Handler as message 1.
 */
package com.dalreren.recharge.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.dalreren.recharge.netbean.OrderBeanAlipay;

class AlipayPayRunnable implements Runnable {
    final OrderBeanAlipay order;
    final AlipayOrderHandler owner;

    AlipayPayRunnable(AlipayOrderHandler handler, OrderBeanAlipay orderBean) {
        super();
        owner = handler;
        order = orderBean;
    }

    @Override
    public void run() {
        // The owner's context must be an Activity, or this cast throws.
        PayTask alipay = new PayTask((Activity) owner.context);
        String result = alipay.pay(order.orderInfo);
        Message msg = new Message();
        msg.what = 1;
        Bundle data = new Bundle();
        data.putString("result", result);
        data.putString("orderNum", order.orderNum);
        msg.setData(data);
        owner.mainHandler.sendMessage(msg);
    }
}
