/*
 * Runs the Brinetec plugin payment flow. pay requests and checks an order, replaces and registers
 * the broadcast receiver, then launches the plugin activity with the order info and the broadcast
 * action it must reply on. The reply reaches BrinetecResultReceiver, whose notify task unregisters
 * the receiver when it finishes; release also unregisters it. createReceiver must run before
 * registerReceiver, or a null receiver would be registered.
 */
package com.dalreren.recharge.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.dalreren.recharge.netbean.OrderBeanBrinetec;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.recharge.utils.PayLog;
import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;

import java.util.HashMap;

public class BrinetecOrderHandler extends RechargeOrderHandler {
    private BroadcastReceiver resultReceiver;

    public BrinetecOrderHandler(Context context, String rechargeType, RechargeCallback rechargeCallback) {
        super(context, rechargeType, rechargeCallback);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.merchant.demo.broadcast");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // From API 33 a receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED
        // accepts only this app's broadcasts. On older versions, senders must instead hold the
        // package's PAY_RESULT permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(resultReceiver, filter, context.getPackageName() + ".permission.PAY_RESULT", null);
        }
    }


    final void unregisterReceiver() {
        if (resultReceiver != null) {
            try {
                context.unregisterReceiver(resultReceiver);
            } catch (Exception e) {
                // ignored if the receiver is no longer registered
            }
            // Clearing the field makes later calls, from release or the notify task, do nothing.
            resultReceiver = null;
        }
    }


    private void createReceiver() {
        // Drops any receiver left from an earlier pay, so this field tracks one registered
        // receiver at a time.
        unregisterReceiver();
        resultReceiver = new BrinetecResultReceiver(this);
    }


    @Override
    public void release(){
        unregisterReceiver();
    }

    @Override
    public void pay(String rechargeParamValue, String netValue, HashMap paramsMap) {
        PublicResBean resResBean = requestOrder(rechargeParamValue, netValue, paramsMap);

        if (resResBean == null || resResBean.errorType != 0) {
            callback.onResult(new PublicResBean().error(20, "下订单失败"));
            return;
        }

        if (!"0".equals(resResBean.pubStatus) || !(resResBean instanceof OrderBeanBrinetec)) {
            callback.onResult(new PublicResBean().error(20, "下订单失败"));
            return;
        }

        final OrderBeanBrinetec order = (OrderBeanBrinetec) resResBean;

        // A retCode other than "0000" fails with retMsg when it has text. Otherwise it fails with
        // retCode, retMsg and orderInfo joined, so the callback still gets some detail.
        if (!"0000".equals(order.retCode)) {
            if (!TextUtils.isEmpty(order.retMsg)) {
                PayLog.e("易联充值订单错误：" + order.retMsg);
                callback.onResult(new PublicResBean().error(20, order.retMsg));
                return;
            }

            String errorText = order.retCode + "" + order.retMsg + "" + order.orderInfo;
            PayLog.e("易联充值订单空：" + errorText);
            callback.onResult(new PublicResBean().error(20, errorText));
            return;
        }

        createReceiver();
        registerReceiver();

        PayLog.e("请求易联支付插件，参数：" + order.orderInfo);
        Intent intent = new Intent(context, BrinetecPluginLoadingActivity.class);
        intent.putExtra("upPay.Req", order.orderInfo);
        intent.putExtra("Broadcast", "com.merchant.demo.broadcast");		//广播接收者接收支付结果
        intent.putExtra("Environment", order.environment);
        context.startActivity(intent);
    }

}
