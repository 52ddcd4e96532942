package com.dalreren.recharge.exec;

/**
 * DzSingleExecutor的工作线程，空闲超时后结束
 */
class WorkerThread extends Thread {
    final DzSingleExecutor executor;

    WorkerThread(DzSingleExecutor executor) {
        super("DzSingleExecutor");
        this.executor = executor;
    }

    @Override
    public void run() {
        executor.runLoop();
    }
}
