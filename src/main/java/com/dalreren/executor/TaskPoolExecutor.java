package com.dalreren.executor;

import com.dalreren.recharge.exec.DzSingleExecutor;

/**
 * 按优先级执行的任务队列（DzSingleExecutor）；提交前可按配置延时
 */
public class TaskPoolExecutor extends DzSingleExecutor {

    public static void sleepFor(long millis) {
        if (millis > 0) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void pauseWait(long millis) {
        if (millis > 0) {
            Object lock = new Object();
            synchronized (lock) {
                try {
                    lock.wait(millis);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
