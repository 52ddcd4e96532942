/*
 * Sends the Alipay pay outcome to the server in the background and then reports the server's
 * reply. doInBackground runs notifyServer off the main thread, which passes the stored result list
 * to the owner's notifyOrder. onPostExecute hands the reply to handleResult, which forwards it to
 * the callback only for status codes other than 6001 and 6002.
 */
package com.dalreren.recharge.order;

import android.text.TextUtils;

import com.dalreren.recharge.net.ParallelTask;
import com.dalreren.recharge.netbean.OrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.recharge.utils.PayLog;

import java.util.ArrayList;

class AlipayNotifyTask extends ParallelTask {
    final ArrayList orders;
    final String resultCode;
    final AlipayOrderHandler owner;

    AlipayNotifyTask(AlipayOrderHandler handler, ArrayList resultList, String status) {
        super();
        owner = handler;
        orders = resultList;
        resultCode = status;
    }

    protected PublicResBean notifyServer(Void params[]) {
        PayLog.i("正在通知服务端");
        return owner.notifyOrder(owner.rechargeType, orders);
    }

    protected void handleResult(PublicResBean pubResBean) {
        super.onPostExecute(pubResBean);
        // cancel and network errors were already reported to the callback
        if (!TextUtils.equals(resultCode, "6001") && !TextUtils.equals(resultCode, "6002")) {
            owner.callback.onResult(pubResBean);
        }
        // Only an OrderNotifyBeanInfo reply is logged as a successful notify. A null reply, or an
        // error bean from notifyOrder, is logged as a failure.
        if (pubResBean != null && (pubResBean instanceof OrderNotifyBeanInfo)) {
            PayLog.i((new StringBuilder()).append("响应数据：").append(pubResBean).toString());
            return;
        } else {
            PayLog.e("通知失败！");
            return;
        }
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return notifyServer((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((PublicResBean) result);
    }
}
