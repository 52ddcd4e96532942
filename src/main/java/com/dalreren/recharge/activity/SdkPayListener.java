/*
 * Listener for way 1, whose payment initData runs inline. When its rechargeWay is "2", a result
 * goes to mHandler as code 0 or 1. Otherwise it goes as code 2, the handler's SMS result path.
 * Status changes are stored in params and posted as code 3, and type-20 errors raise a retry
 * dialog.
 */
package com.dalreren.recharge.activity;

import android.text.TextUtils;

import com.dalreren.recharge.netbean.OrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.recharge.order.RechargeCallback;

class SdkPayListener extends RechargeCallback {
    final RechargeCoreActivity activity;
    /**
     * initData passes the source value here, so the "2" test below compares against the source.
     */
    final String rechargeWay;

    SdkPayListener(RechargeCoreActivity father, String way) {
        this.activity = father;
        this.rechargeWay = way;
    }

    @Override
    public void onStatusChange(int statu, String des) {
        activity.params.put("status_change", statu + "");
        activity.params.put("status_change_msg", des);
        activity.mHandler.obtainMessage(3).sendToTarget();
    }

    @Override
    public void onResult(PublicResBean bean) {
        if (bean != null) {
            if (bean.errorType == 0
                    && bean instanceof OrderNotifyBeanInfo) {
                if (TextUtils
                        .equals("2", rechargeWay)) {
                    OrderNotifyBeanInfo info = (OrderNotifyBeanInfo) bean;
                    // Only "1" counts as success. Any other result is posted as failure 1, which
                    // the handler reports as type 22 with the tips.
                    if (TextUtils.equals("1",
                            info.result)) {
                        activity.mHandler.obtainMessage(0, info)
                                .sendToTarget();
                    } else {
                        activity.mHandler.obtainMessage(1, info)
                                .sendToTarget();
                    }
                } else {
                    // Code 2 carries the whole bean, and the handler checks the result field
                    // itself and adds the notify fields.
                    activity.mHandler.obtainMessage(2, bean)
                            .sendToTarget();
                }
            } else {
                // A type-0 bean that is not an OrderNotifyBeanInfo also reaches this branch and is
                // posted as failure 1.
                if (20 == bean.errorType) {
                    activity.showDialogTry("订单请求失败，是否重试？", new RetryOrderCallback(this, bean));
                } else {
                    activity.mHandler.obtainMessage(1, bean).sendToTarget();
                }
            }
        } else {
            // With no bean, the handler reports error type 13.
            activity.mHandler.obtainMessage(1).sendToTarget();
        }
    }
}
