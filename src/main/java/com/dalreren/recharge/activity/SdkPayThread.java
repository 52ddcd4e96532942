/*
 * Runs a way-8 recharge off the UI thread. It builds the order handler with an
 * SdkPayResultListener and stores it in sdkPay, so onDestroy can release it. It then calls pay
 * with the money id, the phone number and the shared params.
 */
package com.dalreren.recharge.activity;

import com.dalreren.recharge.net.NetConfig;
import com.dalreren.recharge.order.SdkRechargeOrderHandler;

class SdkPayThread extends Thread {
    final RechargeCoreActivity activity;
    final String rechargeWay;
    /**
     * The listener compares source with "2" to choose between codes 0/1 and code 2.
     */
    final String source;
    final String moneyId;

    SdkPayThread(RechargeCoreActivity father, String way, String src, String money) {
        this.activity = father;
        this.rechargeWay = way;
        this.source = src;
        this.moneyId = money;
    }

    @Override
    public void run() {
        try {
            activity.sdkPay = new SdkRechargeOrderHandler(activity,
                    rechargeWay,
                    new SdkPayResultListener(this));
            activity.sdkPay.pay(moneyId, NetConfig.getPhoneNum(), activity.params);
        } catch (Exception e) {
            // Only exceptions from building the handler or from pay land here. The dialog is
            // posted to the UI thread. Cancel sends failure 1 without a bean, which the handler
            // reports as error type 13.
            activity.showDialogTry("充值过程出现异常，是否重试？", new RechargeCoreActivity.RetryCallback() {

                @Override
                public void onRetry() {
                    // The dialog click calls this on the UI thread, so the retry runs on a
                    // new worker thread.
                    new SdkPayThread(activity, rechargeWay, source, moneyId).start();
                }

                @Override
                public void onCancel() {
                    activity.mHandler.obtainMessage(1).sendToTarget();
                }
            });
        }
    }
}
