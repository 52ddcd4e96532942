/*
 * Handles the sent-status broadcast for one recharge SMS. It records status and desc on the
 * request, then unregisters itself through the handler and stops the wait. Result code -1,
 * Activity.RESULT_OK, marks status "1" and calls proceed. Any other code marks status "2" and
 * calls retrySend with the same request.
 */
package com.dalreren.recharge.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalreren.recharge.netbean.OrderBeanSMS;
import com.dalreren.recharge.utils.PayLog;

class SmsSentReceiver extends BroadcastReceiver {
    final OrderBeanSMS.RequestOrderBean request;
    final SmsRechargeHandler owner;

    SmsSentReceiver(SmsRechargeHandler handler, OrderBeanSMS.RequestOrderBean requestBean) {
        super();
        owner = handler;
        request = requestBean;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (getResultCode()) {
        default:
            break;

        case -1: 
            request.status = "1";
            request.desc = "短信发送成功";
            owner.unregisterSentReceiver();
            owner.stopWaiting();
            owner.proceed();
            return;
        }
        request.status = "2";
        request.desc = "短信发送失败";
        owner.unregisterSentReceiver();
        owner.stopWaiting();
        PayLog.d("smsretry : BroadcastReceiver fail");
        owner.retrySend(request);
    }
}
