/*
 * Runs the FenteNix payment flow. pay requests and checks an order and hands it to startPay, which
 * posts a FenteNixStartRunnable to the UI thread to launch the SDK. The SDK result returns through
 * FenteNixResultCallback to notifyServer, which starts a FenteNixNotifyTask.
 */
package com.dalreren.recharge.order;

import android.app.Activity;
import android.text.TextUtils;

import com.dalreren.recharge.netbean.OrderBeanFenteNix;
import com.dalreren.recharge.netbean.PublicResBean;

import java.util.ArrayList;
import java.util.HashMap;

public class FenteNixOrderHandler extends RechargeOrderHandler {
    /**
     * Kept as an Activity because runOnUiThread and FenteNix.startPay both need one.
     */
    Activity activity;

    public FenteNixOrderHandler(Activity activity, String rechargeType, RechargeCallback rechargeCallback) {
        super(activity, rechargeType, rechargeCallback);
        this.activity = activity;
    }

    @Override
    public void release(){

    }

    /**
     * isByClient is passed to the notify task and decides whether the server reply goes on to the
     * callback.
     */
    void notifyServer(ArrayList resultList, boolean isByClient) {
        new FenteNixNotifyTask(this, resultList, isByClient).executeParallel((Object[]) new Void[0]);
    }

    public void startPay(OrderBeanFenteNix order) {
        // A null order or an empty orderInfo reports error 20 instead of starting the SDK.
        if (order != null && !TextUtils.isEmpty(order.orderInfo)) {
            activity.runOnUiThread(new FenteNixStartRunnable(this, order));
        } else {
            callback.onResult(new PublicResBean().error(20, "下订单失败"));
        }
    }

    @Override
    public void pay(String rechargeParamValue, String netValue, HashMap paramsMap) {
        PublicResBean resResBean = requestOrder(rechargeParamValue, netValue, paramsMap);

        if (resResBean == null || resResBean.errorType != 0) {
            callback.onResult(new PublicResBean().error(20, "下订单失败"));
            return;
        }

        if (!"0".equals(resResBean.pubStatus) || !(resResBean instanceof OrderBeanFenteNix)) {
            callback.onResult(new PublicResBean().error(20, "下订单失败"));
            return;
        }

        startPay((OrderBeanFenteNix) resResBean);
    }
}
