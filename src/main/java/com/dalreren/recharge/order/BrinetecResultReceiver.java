/*
 * Receives the plugin's pay reply. For the registered action it reads the upPay.Rsp extra and
 * starts a BrinetecNotifyTask with it; other actions are only logged.
 */
package com.dalreren.recharge.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class BrinetecResultReceiver extends BroadcastReceiver {
    final BrinetecOrderHandler owner;

    BrinetecResultReceiver(BrinetecOrderHandler handler) {
        super();
        owner = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.merchant.demo.broadcast".equals(action)) {
            Log.e("test", "接收到广播，但与注册的名称不一致[" + action + "]");
        } else {
            String payResult = intent.getExtras().getString("upPay.Rsp");
            Log.i("test", "接收到广播内容：" + payResult);
            // The parse and server notify run in a background task, not in onReceive.
            new BrinetecNotifyTask(this, payResult).executeParallel((Object[]) new Void[0]);
        }
    }
}
