/*
 * Runs a way-9 recharge off the UI thread. It builds the order handler with a WebPayResultListener
 * and stores it in the activity's sdkPay, so onDestroy can release it. It then calls pay with the
 * money id, the phone number and the shared params.
 */
package com.dalreren.recharge.activity;

import com.dalreren.recharge.net.NetConfig;
import com.dalreren.recharge.order.FenteNixOrderHandler;

class WebPayThread extends Thread {
    final RechargeCoreActivity activity;
    final String rechargeWay;
    final String moneyId;

    WebPayThread(RechargeCoreActivity father, String way, String money) {
        this.activity = father;
        this.rechargeWay = way;
        this.moneyId = money;
    }

    @Override
    public void run() {
        try {
            activity.sdkPay = new FenteNixOrderHandler(activity, rechargeWay,
                    new WebPayResultListener(this));
            activity.sdkPay.pay(moneyId, NetConfig.getPhoneNum(), activity.params);
        } catch (Exception e) {
            // Only exceptions thrown while building the handler or inside pay land here.
            // showDialogTry posts the dialog to the UI thread. Cancel sends failure 1 with no
            // bean, which the handler reports as error type 13.
            activity.showDialogTry("充值过程出现异常，是否重试？", new RechargeCoreActivity.RetryCallback() {

                @Override
                public void onRetry() {
                    // The dialog click calls this on the UI thread, so the retry starts a new
                    // worker.
                    new WebPayThread(activity, rechargeWay, moneyId).start();
                }

                @Override
                public void onCancel() {
                    activity.mHandler.obtainMessage(1).sendToTarget();
                }
            });
        }
    }
}
