/*
 * Turns a dispatched action ordinal into a concrete task and queues it at most once per key. run
 * resolves the RechargeAction, wraps the caller's observer in an ObserverProxy, applies params to
 * NetConfig, and then picks a task class and an executor. It uses RechargeDispatcher.runningTasks
 * as a guard, so an action with the same params key is not queued while an earlier one is still
 * registered. TaskRunnable removes that key after its task has run. Unknown actions get an
 * "errdes" result through the proxy straight away and are not queued.
 */
package com.dalreren.recharge.action;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.recharge.action.impl.PayAction;
import com.dalreren.recharge.action.impl.RechargeCoreAction;
import com.dalreren.recharge.action.impl.RechargeListAction;
import com.dalreren.recharge.action.impl.RequestOrderAction;
import com.dalreren.recharge.action.impl.SmsUnionWapPayTask;
import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.net.NetConfig;
import com.dalreren.recharge.utils.PayLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * 具体业务分发
 */
final class DispatchRunnable implements Runnable {
    //任务分类
    final int ordinal;
    //传递进来的回调对象
    final Serializable observer;
    final HashMap params;
    final Context context;

    /**
     * Only stores the raw inputs; nothing is resolved until run, which executes either on the
     * dispatcher's main-thread executor or directly on the calling thread.
     */
    DispatchRunnable(int rechargeActionOrdinal, final Serializable observer, HashMap params, Context context) {
        this.ordinal = rechargeActionOrdinal;
        this.observer = observer;
        this.params = params;
        this.context = context;
    }

    @Override
    public void run() {
        RechargeAction a = RechargeAction.getByOrdinal(ordinal);
        PayLog.stackTraceFile("## Action:" + a);
        ObserverProxy observerProxy = new ObserverProxy(observer);
        NetConfig.applyParams(params);//设置配置参数
        RechargeActionTask task = null;
        //根据事件产生不同的任务
        int rechargeTaskLevel = -1;
        // The shared single-thread pool is the default; only PAY and RECHARGE switch to
        // networkExecutor, so the list, order and SMS tasks run one after another on one thread.
        Executor runnableTask= RechargeDispatcher.singleExecutor;
        switch (a) {
            case PAY://直接购买
                task = new PayAction(context, params, a);
                runnableTask = RechargeDispatcher.networkExecutor;
                break;
            case RECHARGE:
                task = new RechargeCoreAction(context, params, a);
                // Only RECHARGE sets a priority; every other task passes -1 to TaskRunnable.
                rechargeTaskLevel = 11;
                runnableTask= RechargeDispatcher.networkExecutor;
                break;
            case GET_RECHARGE_LIST:
                task = new RechargeListAction(context, params, a);
                break;
            case MAKE_ORDER_REQUEST:
                task = new RequestOrderAction(context, params, a);
                break;
            case SMS_UNION_WAP_PAY:
                task = new SmsUnionWapPayTask(context, params, a);
                break;
            default:
                // Unknown action: no task is created, so the block below is skipped and nothing is
                // added to runningTasks.
                RechargeMsgResult result = new RechargeMsgResult(params);
                result.map.put("errdes", "Action 未知");
                observerProxy.forwardResult(result);
                break;
        }
        if (null != task) {
            String mmDesc = "";
            if (null != params) {
                mmDesc = (String) params.get("desc_from");
            }
            // The suffix only labels the task name: desc_from "reader" gives "PAY-reader", while
            // an absent or empty value gives plain "PAY". It is not part of the task key.
            if (TextUtils.isEmpty(mmDesc)) {
                mmDesc = "";
            } else {
                mmDesc = "-" + mmDesc;
            }
            //判断任务是否存在
            String taskKey = RechargeDispatcher.buildTaskKey(params, a);
            // The key is params.toString() followed by the action name. A second call with equal
            // params for the same action is dropped while the first is registered, and its
            // observer gets no callback.
            if (!RechargeDispatcher.runningTasks.containsKey(taskKey)) {
                RechargeDispatcher.runningTasks.put(taskKey, "" + a + mmDesc);
                //提交到对应的线程池执行
                runnableTask.execute(new TaskRunnable(DispatchRunnable.this, "" + a + mmDesc, rechargeTaskLevel, task, observerProxy, a, taskKey));
            }
        }
    }
}
