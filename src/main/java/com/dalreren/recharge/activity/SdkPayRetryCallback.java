/*
 * Answers the retry dialog raised for a type-20 error on the way-8 path. Retry reruns the
 * activity's whole initData dispatch, and cancel sends the kept bean as failure 1.
 */
package com.dalreren.recharge.activity;

import com.dalreren.recharge.netbean.PublicResBean;

class SdkPayRetryCallback implements RechargeCoreActivity.RetryCallback {
    final SdkPayResultListener listener;
    final PublicResBean bean;

    SdkPayRetryCallback(SdkPayResultListener father, PublicResBean bean) {
        this.listener = father;
        this.bean = bean;
    }

    @Override
    public void onRetry() {
        listener.thread.activity.initData();
    }

    @Override
    public void onCancel() {
        listener.thread.activity.mHandler.obtainMessage(1, bean).sendToTarget();
    }
}
