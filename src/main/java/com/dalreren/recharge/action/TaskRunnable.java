/*
 * Runs one queued task with the caller's observer attached only for the duration of execute, then
 * detaches it and removes the task's key from RechargeDispatcher.runningTasks so an equal request
 * can be dispatched again.
 */
package com.dalreren.recharge.action;

import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.exec.PriorityRunnable;

class TaskRunnable extends PriorityRunnable {
    final DispatchRunnable dispatcher;
    final RechargeActionTask task;
    final ObserverProxy observer;
    final RechargeAction action;
    final String taskKey;

    TaskRunnable(DispatchRunnable dispatcher, String name, int priority, RechargeActionTask task, final ObserverProxy observer, RechargeAction rechargeAction, String taskKey) {
        super(name, priority);
        this.dispatcher = dispatcher;
        this.task = task;
        this.observer = observer;
        this.action = rechargeAction;
        this.taskKey = taskKey;
    }

    @Override
    public void run() {
        // The observer must be attached first, because execute reports only to registered
        // observers.
        task.addObserver(observer);
        observer.forwardLog(action.name() + ">", "", "");
        task.execute();
        task.removeObserver(observer);
        RechargeDispatcher.runningTasks.remove(taskKey);//执行完成后移除
    }
}
