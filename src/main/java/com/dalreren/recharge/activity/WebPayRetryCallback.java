/*
 * Answers the retry dialog raised for a type-20 order error. Retry reruns the activity's whole
 * initData dispatch, and cancel sends the kept bean to the handler as failure 1.
 */
package com.dalreren.recharge.activity;

import com.dalreren.recharge.netbean.PublicResBean;

class WebPayRetryCallback implements RechargeCoreActivity.RetryCallback {
    final WebPayResultListener listener;
    final PublicResBean bean;

    WebPayRetryCallback(WebPayResultListener father, PublicResBean bean) {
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
