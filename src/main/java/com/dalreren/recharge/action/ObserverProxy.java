/*
 * Calls back, by reflection, into an observer object known only as a Serializable. Each method
 * looks up a declared method by name, either on the observer's own class or, when that class's
 * simple name is not "RechargeObserver", on its direct superclass, and then invokes it. Any
 * failure, such as a missing method, is printed and swallowed, so callers never see an exception.
 * getAction returns RechargeAction.NONE in that case.
 */
package com.dalreren.recharge.action;

import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.bean.RechargeMsgResult;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * 传进来的对象通过反射的方法来回调
 */
public class ObserverProxy {
    private Serializable observer;

    public ObserverProxy(Serializable observer) {
        this.observer = observer;
    }

    /**
     * 获取调用的方法
     *
     * @return
     */
    public RechargeAction getAction() {
        RechargeAction action = RechargeAction.NONE;
        try {
            //类名不是RechargeObserver的都取父类
            Class observerClass = observer.getClass();
            if (!"RechargeObserver".equals(observerClass.getSimpleName())) {
                observerClass = observerClass.getSuperclass();
            }
            Method getActionOrdinalMethod = observerClass.getDeclaredMethod("getActionOrdinal");
            Object actionOrdinal = getActionOrdinalMethod.invoke(observer);
            // The ordinal comes back as a plain Object and is parsed from its string form, so an
            // Integer 3 becomes "3" and then 3.
            action = RechargeAction.getByOrdinal(Integer.parseInt(actionOrdinal.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return action;
    }

    /**
     * 反射回调
     *
     * @param result
     */
    public void forwardResult(RechargeMsgResult result) {
        try {
            // Matching the exact class name, rather than using instanceof, means a subclass of
            // RechargeMsgResult is not forwarded; a null result is skipped as well.
            if (null != result && result.getClass().getName().equals(RechargeMsgResult.class.getName())) {
                //类名不是RechargeObserver的都取父类
                Class observerClass = observer.getClass();
                if (!"RechargeObserver".equals(observerClass.getSimpleName())) {
                    observerClass = observerClass.getSuperclass();
                }
                Method updateMethod = observerClass.getDeclaredMethod("update", RechargeMsgResult.class);
                updateMethod.invoke(observer, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 反射回调日志
     *
     * @param title
     * @param log
     * @param recordTag
     */
    public void forwardLog(String title, String log, String recordTag) {
        try {
            //类名不是RechargeObserver的都取父类
            Class observerClass = observer.getClass();
            if (!"RechargeObserver".equals(observerClass.getSimpleName())) {
                observerClass = observerClass.getSuperclass();
            }
            // The observer receives title, log and recordTag in that order; TaskRunnable uses this
            // to announce the action name before running a task.
            Method updateMethod = observerClass.getDeclaredMethod("addLog", String.class, String.class, String.class);
            updateMethod.invoke(observer, title, log, recordTag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
