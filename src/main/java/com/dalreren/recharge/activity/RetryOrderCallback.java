/*
 * Answers the retry dialog that SdkPayListener raises for a type-20 error. Retry reruns initData,
 * and cancel reports the kept bean as failure 1.
 */
package com.dalreren.recharge.activity;

import com.dalreren.recharge.netbean.PublicResBean;

class RetryOrderCallback implements RechargeCoreActivity.RetryCallback {
    final SdkPayListener listener;
    final PublicResBean bean;

    RetryOrderCallback(SdkPayListener father, PublicResBean bean) {
        this.listener = father;
        this.bean = bean;
    }

    @Override
    public void onRetry() {
        listener.activity.initData();
    }

    @Override
    public void onCancel() {
        listener.activity.mHandler.obtainMessage(1, bean).sendToTarget();
    }
}
