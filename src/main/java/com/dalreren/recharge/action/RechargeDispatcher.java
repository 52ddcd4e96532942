/*
 * Entry point that accepts a recharge request and routes it to DispatchRunnable. It owns the
 * executors the tasks run on. It also owns the runningTasks map, which DispatchRunnable and
 * TaskRunnable share to skip duplicate requests.
 */
package com.dalreren.recharge.action;

import android.content.Context;
import android.os.Looper;

import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.exec.DzSingleExecutor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 充值事件分发
 */
public class RechargeDispatcher {
    public final static Executor singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runs the PAY and RECHARGE tasks, which arrive as TaskRunnable, a PriorityRunnable.
     */
    public final static Executor networkExecutor = new DzSingleExecutor();
    /**
     * Only receives DispatchRunnable instances posted from the main thread, which keeps task setup
     * off that thread.
     */
    private static final Executor mainExecutor = Executors.newSingleThreadExecutor();
    //充值参数用来判断任务是否存在
    static final ConcurrentMap runningTasks = new ConcurrentHashMap();

    /**
     * 充值的分发<br>
     * 分发到DispatchRunnable管理不同充值任务分发
     *
     * @param context
     * @param params
     * @param rechargeActionOrdinal 充值具体事件的ordinal
     * @param observer
     */
    public static void dispatch(Context context, final HashMap params, int rechargeActionOrdinal, Serializable
            observer) {
        // Because run is called inside the lock on non-main threads, dispatches from background
        // threads, including their queueing step, happen one at a time.
        synchronized (RechargeDispatcher.class) {
            Runnable runnable = new DispatchRunnable(rechargeActionOrdinal, observer, params, context);
            if (Looper.myLooper() == Looper.getMainLooper()) {//主线程中交给单线程池执行
                mainExecutor.execute(runnable);
            } else {//非主线程，直接调用
                runnable.run();
            }
        }
    }

    /**
     * 由参数和事件名生成任务标识，用于过滤重复任务
     *
     * @param params
     * @param a
     * @return
     */
    static String buildTaskKey(Map params, RechargeAction a) {
        StringBuffer sb = new StringBuffer();
        if (null != params) {
            // The key follows the map's toString and so its iteration order; for example
            // {bookId=1} with PAY gives "{bookId=1}PAY".
            sb.append(params.toString());
        }
        if (null != a) {
            sb.append(a.name());
        }
        return sb.toString();
    }
}
