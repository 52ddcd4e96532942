/*
 * Opens RechargeCoreActivity for the recharge screen instead of doing network work itself. The
 * request params go in as an Intent extra. The first registered observer is handed over through a
 * static field on the activity. This lets the activity report results after this task has returned
 * and TaskRunnable has detached the observer.
 */
package com.dalreren.recharge.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalreren.recharge.action.ObserverProxy;
import com.dalreren.recharge.action.RechargeActionTask;
import com.dalreren.recharge.activity.RechargeCoreActivity;
import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.utils.SystemUtils;

import java.util.HashMap;

/**
 * 充值核心页面
 */
public class RechargeCoreAction extends RechargeActionTask {

    public RechargeCoreAction(Context context, HashMap params, RechargeAction a) {
        super(context, params, a);
    }

    @Override
    public void execute() {
        RechargeMsgResult result = new RechargeMsgResult(params);
        if (!SystemUtils.isNetworkConnected(context)) {
            result.relult = false;
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 16);
            notifyObservers(result);
            return;
        }
        // Only an Activity context is accepted; any other context is answered with code 19.
        if (context instanceof Activity) {
            Intent i = new Intent(context, RechargeCoreActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //回调直接传进去
            RechargeCoreActivity.observer = (ObserverProxy) observers.get(0);
            i.putExtra("params", params);
            context.startActivity(i);
        } else {
            result.relult = false;
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 19);
            notifyObservers(result);
        }
    }
}
