/*
 * Sends the FenteNix pay outcome to the server in the background. doInBackground runs
 * notifyServer, which calls the handler's notifyOrder with the result list, and onPostExecute
 * hands the reply to handleResult. The callback sees the server reply only when notifyCallback is
 * true; FenteNixResultCallback passes false for failures, which it reports to the callback itself.
 */
package com.dalreren.recharge.order;

import com.dalreren.recharge.net.ParallelTask;
import com.dalreren.recharge.netbean.OrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.recharge.utils.PayLog;

import java.util.ArrayList;

class FenteNixNotifyTask extends ParallelTask {
    final ArrayList orders;
    final boolean notifyCallback;
    final FenteNixOrderHandler owner;

    FenteNixNotifyTask(FenteNixOrderHandler handler, ArrayList resultList, boolean shouldNotify) {
        super();
        owner = handler;
        orders = resultList;
        notifyCallback = shouldNotify;
    }

    protected PublicResBean notifyServer(Void params[]) {
        PayLog.i("正在通知服务端");
        return owner.notifyOrder(owner.rechargeType, orders);
    }

    protected void handleResult(PublicResBean pubResBean) {
        super.onPostExecute(pubResBean);
        if (notifyCallback) {
            owner.callback.onResult(pubResBean);
        }
        // Only an OrderNotifyBeanInfo reply is logged as a success; null or an error bean is
        // logged as a failure.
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
