/*
 * Runs the Alipay payment flow. pay requests an order from the server, checks it and starts the
 * Alipay SDK through AlipayPayRunnable. The SDK result returns through mainHandler and
 * AlipayResultHandler to notifyAlipayResult, which reports a cancel or network error at once and
 * then starts a server notify task in every case. Each failed order check reports error 20 to the
 * callback and stops.
 */
package com.dalreren.recharge.order;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalreren.recharge.netbean.OrderBeanAlipay;
import com.dalreren.recharge.netbean.PublicResBean;

import java.util.ArrayList;
import java.util.HashMap;

public class AlipayOrderHandler extends RechargeOrderHandler {
    /**
     * Bound to the main looper, so AlipayResultHandler processes pay results on the UI thread
     * whichever thread ran the pay call.
     */
    Handler mainHandler;


    public AlipayOrderHandler(Context context, String rechargeType, RechargeCallback rechargeCallback) {
        super(context, rechargeType, rechargeCallback);
        mainHandler = new AlipayResultHandler(this, Looper.getMainLooper());
    }

    /**
     * For 6001 or 6002 the callback hears the error here, and AlipayNotifyTask skips its own
     * callback for those codes, so the callback gets one result per pay. For example, 6001 reports
     * error 2 here, and the server is still told of the failure.
     */
    void notifyAlipayResult(ArrayList resultList, String resultStatus) {
        if (TextUtils.equals(resultStatus, "6001")) {
            callback.onResult(new PublicResBean().error(2, "用户中途取消"));
        } else if (TextUtils.equals(resultStatus, "6002")) {
            callback.onResult(new PublicResBean().error(14, "网络连接出错"));
        }

        new AlipayNotifyTask(this, resultList, resultStatus).executeParallel((Object[]) new Void[0]);
    }


    private void startAlipayPay(final OrderBeanAlipay order) {
        if (order == null || TextUtils.isEmpty(order.orderInfo)) {
            callback.onResult(new PublicResBean().error(20, "下订单失败"));
            return;
        }

        final Runnable payRunnable = new AlipayPayRunnable(this, order);

        // the pay call blocks, so it must not run on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            // Off the main thread, the blocking pay runs on the caller's own thread, so
            // startAlipayPay returns only after the Alipay call ends.
            payRunnable.run();
        }
    }

    @Override
    public void release(){

    }

    @Override
    public void pay(String rechargeParamValue, String netValue, HashMap paramsMap) {
        PublicResBean resResBean = requestOrder(rechargeParamValue, netValue, paramsMap);

        if (resResBean == null || resResBean.errorType != 0) {
            callback.onResult(new PublicResBean().error(20, "下订单失败"));
            return;
        }

        // pubStatus must be "0" and the bean must be an OrderBeanAlipay. A bean parsed for another
        // channel gets the same error 20.
        if (!"0".equals(resResBean.pubStatus) || !(resResBean instanceof OrderBeanAlipay)) {
            callback.onResult(new PublicResBean().error(20, "下订单失败"));
            return;
        }

        startAlipayPay((OrderBeanAlipay) resResBean);
    }

}
