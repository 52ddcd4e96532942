package com.dalreren.executor;

import com.dalreren.recharge.exec.PriorityRunnable;

/**
 * 带名称和优先级的任务，由TaskPoolExecutor按优先级执行
 */
public abstract class TaskBase extends PriorityRunnable {
    public TaskBase(String name, int priority) {
        super(name, priority);
    }

    @Override
    public void run() {
        Thread.currentThread().setName(toString());
    }
}
