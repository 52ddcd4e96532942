/*
 * Listener for way 8, created by SdkPayThread. When the thread's source is "2", a result goes to
 * mHandler as code 0 or 1. Otherwise it goes as code 2, the handler's SMS result path. Status
 * changes are stored in params and posted as code 3, and type-20 errors raise a retry dialog.
 */
package com.dalreren.recharge.activity;

import android.text.TextUtils;

import com.dalreren.recharge.netbean.OrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.recharge.order.RechargeCallback;

class SdkPayResultListener extends RechargeCallback {
    final SdkPayThread thread;

    SdkPayResultListener(SdkPayThread father) {
        this.thread = father;
    }

    @Override
    public void onStatusChange(int statu, String des) {
        // Stores the status as a string (7 becomes "7") and its text in the shared params. It then
        // posts code 3 so the handler forwards a 204 result built from them.
        thread.activity.params.put("status_change", statu + "");
        thread.activity.params.put("status_change_msg", des);
        thread.activity.mHandler.obtainMessage(3).sendToTarget();
    }

    @Override
    public void onResult(final PublicResBean bean) {
        if (bean != null) {
            if (bean.errorType == 0
                    && bean instanceof OrderNotifyBeanInfo) {
                // source is the value initData read from params. Anything other than "2",
                // including null, selects code 2.
                if (TextUtils.equals("2",
                        thread.source)) {
                    OrderNotifyBeanInfo info = (OrderNotifyBeanInfo) bean;
                    // Only "1" counts as success. Other results are posted as failure 1, which the
                    // handler reports as type 22 with the tips.
                    if (TextUtils.equals("1",
                            info.result)) {
                        thread.activity.mHandler.obtainMessage(0,
                                info).sendToTarget();
                    } else {
                        thread.activity.mHandler.obtainMessage(1, info)
                                .sendToTarget();
                    }
                } else {
                    thread.activity.mHandler.obtainMessage(2, bean)
                            .sendToTarget();
                }
            } else {
                if (20 == bean.errorType) {
                    // Retry reruns initData from the intent, and cancel reports the kept bean as
                    // failure 1.
                    thread.activity.showDialogTry("订单请求失败，是否重试？", new SdkPayRetryCallback(this, bean));
                } else {
                    thread.activity.mHandler.obtainMessage(1, bean)
                            .sendToTarget();
                }
            }
        } else {
            // With no bean, the handler reports error type 13.
            thread.activity.mHandler.obtainMessage(1).sendToTarget();
        }
    }
}
