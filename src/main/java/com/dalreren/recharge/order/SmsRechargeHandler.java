package com.dalreren.recharge.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

import com.dalreren.recharge.netbean.OrderBeanSMS;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.recharge.utils.PayLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 短信充值：下单后逐条发送订单中的短信，全部发完后把发送结果通知服务端
 */
public class SmsRechargeHandler extends RechargeOrderHandler {
    private OrderBeanSMS order;
    private int next;
    private SmsSentReceiver sentReceiver;

    public SmsRechargeHandler(Context context, String rechargeType, RechargeCallback rechargeCallback) {
        super(context, rechargeType, rechargeCallback);
    }

    @Override
    public void pay(final String rechargeParamValue, final String netValue, final HashMap paramsMap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PublicResBean res = requestOrder(rechargeParamValue, netValue, paramsMap);
                if (res == null || res.errorType != 0 || !"0".equals(res.pubStatus) || !(res instanceof OrderBeanSMS)
                        || ((OrderBeanSMS) res).requests.isEmpty()) {
                    callback.onResult(new PublicResBean().error(20, "下订单失败"));
                    return;
                }
                order = (OrderBeanSMS) res;
                next = 0;
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        proceed();
                    }
                });
            }
        }).start();
    }

    private void runOnUi(Runnable r) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(r);
        } else {
            r.run();
        }
    }

    /**
     * 发送下一条；全部发完则通知服务端
     */
    void proceed() {
        if (next < order.requests.size()) {
            send(order.requests.get(next++));
            return;
        }
        final ArrayList orders = new ArrayList();
        for (OrderBeanSMS.RequestOrderBean r : order.requests) {
            HashMap item = new HashMap();
            item.put("orderNum", r.orderNum);
            item.put("result", "1".equals(r.status) ? "1" : "2");
            item.put("desc", r.desc);
            orders.add(item);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(notifyOrder(rechargeType, orders));
            }
        }).start();
    }

    private void send(OrderBeanSMS.RequestOrderBean request) {
        String action = "com.dz.sms.send." + System.currentTimeMillis();
        sentReceiver = new SmsSentReceiver(this, request);
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(sentReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(sentReceiver, filter);
        }
        callback.onStatusChange(1, "正在发送短信，请稍候");
        try {
            PendingIntent sent = PendingIntent.getBroadcast(context, 0,
                    new Intent(action).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            SmsManager.getDefault().sendTextMessage(request.phone, null, request.content, sent, null);
        } catch (Exception e) {
            PayLog.printStackTrace(e);
            request.status = "2";
            request.desc = "短信发送失败";
            unregisterSentReceiver();
            stopWaiting();
            retrySend(request);
        }
    }

    void unregisterSentReceiver() {
        if (sentReceiver != null) {
            try {
                context.unregisterReceiver(sentReceiver);
            } catch (Exception e) {
            }
            sentReceiver = null;
        }
    }

    void stopWaiting() {
        callback.onStatusChange(2, "");
    }

    /**
     * 发送失败：重试本条，或放弃继续
     */
    void retrySend(final OrderBeanSMS.RequestOrderBean request) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage("短信发送失败，是否重试？")
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        send(request);
                    }
                })
                .setNegativeButton("取消", new DismissClickListener(this)).show();
    }

    @Override
    public void release() {
        unregisterSentReceiver();
    }
}
