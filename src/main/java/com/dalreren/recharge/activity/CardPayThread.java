/*
 * Runs a way 6 or 7 recharge off the UI thread. It builds the order handler with a
 * CardPayResultListener and stores it in sdkPay, so onDestroy can release it. It then calls pay
 * with the money id, the phone number and the shared params.
 */
package com.dalreren.recharge.activity;

import com.dalreren.recharge.net.NetConfig;
import com.dalreren.recharge.order.BrinetecOrderHandler;

class CardPayThread extends Thread {
    final RechargeCoreActivity activity;
    final String rechargeWay;
    final String moneyId;

    CardPayThread(RechargeCoreActivity father, String way, String money) {
        this.activity = father;
        this.rechargeWay = way;
        this.moneyId = money;
    }

    @Override
    public void run() {
        try {
            activity.sdkPay = new BrinetecOrderHandler(activity, rechargeWay,
                    new CardPayResultListener(this));
            activity.sdkPay.pay(moneyId, NetConfig.getPhoneNum(), activity.params);
        } catch (Exception e) {
            // Only exceptions from building the handler or from pay land here. The dialog is
            // posted to the UI thread. Cancel sends failure 1 without a bean, which the handler
            // reports as error type 13.
            activity.showDialogTry("充值过程出现异常，是否重试？", new RechargeCoreActivity.RetryCallback() {

                @Override
                public void onRetry() {
                    // Starts a new worker thread for the retry.
                    new CardPayThread(activity, rechargeWay, moneyId).start();
                }

                @Override
                public void onCancel() {
                    activity.mHandler.obtainMessage(1).sendToTarget();
                }
            });
        }
    }
}
