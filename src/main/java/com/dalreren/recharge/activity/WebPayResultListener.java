/*
 * Turns the outcome of a way-9 order, built by WebPayThread, into messages for the activity's
 * handler. A confirmed success becomes code 0 and any other failure becomes code 1. An error of
 * type 20 instead raises a retry dialog.
 */
package com.dalreren.recharge.activity;

import android.text.TextUtils;

import com.dalreren.recharge.netbean.OrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.recharge.order.RechargeCallback;

class WebPayResultListener extends RechargeCallback {
    final WebPayThread thread;

    WebPayResultListener(WebPayThread father) {
        this.thread = father;
    }

    @Override
    public void onResult(final PublicResBean bean) {
        if (bean != null) {
            if (bean.errorType == 0
                    && bean instanceof OrderNotifyBeanInfo) {
                OrderNotifyBeanInfo info = (OrderNotifyBeanInfo) bean;
                // Only a result of "1" counts as success. Any other value, including null, goes
                // out as failure 1, which RechargeHandler reports as error type 22 with the bean's
                // tips.
                if (TextUtils.equals("1",
                        info.result)) {
                    thread.activity.mHandler.obtainMessage(0, info)
                            .sendToTarget();
                } else {
                    thread.activity.mHandler.obtainMessage(1, bean)
                            .sendToTarget();
                }
            } else {
                if (20 == bean.errorType) {
                    // Retry reruns initData from the intent's parameters, and cancel reports the
                    // kept bean as failure 1.
                    thread.activity.showDialogTry("订单请求失败，是否重试？", new WebPayRetryCallback(this, bean));
                } else {
                    thread.activity.mHandler.obtainMessage(1, bean)
                            .sendToTarget();
                }
            }
        } else {
            // With no bean, RechargeHandler builds its own and reports error type 13.
            thread.activity.mHandler.obtainMessage(1).sendToTarget();
        }
    }
}
