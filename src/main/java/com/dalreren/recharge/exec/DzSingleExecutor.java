/*
 * Runs submitted Runnables one at a time on a single worker thread that is created on demand.
 * execute() appends to a list guarded by one lock and starts a WorkerThread when none is alive.
 * runLoop() polls that list every 80 ms and runs at most one task per turn, removing it first. It
 * holds priority-1 tasks back for a sleep interval. After an idle timeout with an empty list, it
 * clears the worker reference and returns, so the next execute() starts a new thread.
 */
package com.dalreren.recharge.exec;

import com.dalreren.recharge.utils.PayLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

public class DzSingleExecutor implements Executor {

    // Executor
    List tasks = new ArrayList();
    /**
     * The current worker thread, read and replaced only while holding lock; runLoop sets it to
     * null when it exits on idle.
     */
    Thread worker = null;
    private final ReentrantLock lock = new ReentrantLock();
    // Default Configuration Values
    static long IDLE_TIMEOUT_MS = 60 * 1000;
    static long SLEEP_INTERVAL_MS = 2 * 1000;
    private Comparator comparator = new TaskComparator(this);

    /**
     * Null maps to 0, a PriorityRunnable to its own value and any other Runnable to 2; runLoop
     * treats only the value 1 specially.
     */
    private int priorityOf(Object o) {
        int priority = 0;
        if (o == null) {
            priority = 0;
        } else if (o instanceof PriorityRunnable) {
            priority = ((PriorityRunnable) o).getPriority();
        } else {
            priority = 2;
        }
        return priority;
    }

    /**
     * The 60000 ms default lies inside 1000..120000 and is returned as is, while a setting of 500
     * would come back as 1000.
     */
    public static long getIdleTimeout() {
        return clamp(IDLE_TIMEOUT_MS, 1000, 120000);
    }

    private static long clamp(long val, long min, long max) {
        if (val < min) {
            return min;
        }
        if (val > max) {
            return max;
        }
        return val;
    }

    private void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // ignore
        }
    }

    private void removeTask(Runnable task) {
        lock.lock();
        try {
            if (tasks.contains(task)) {
                tasks.remove(task);
            }
        } finally {
            lock.unlock();
        }
    }

    public static long getSleepInterval() {
        return clamp(SLEEP_INTERVAL_MS, 1000, 10000);
    }

    private void addTask(Runnable task) {
        if (task == null) {
            PayLog.e("_DzSingleExecutor_ AbsRunnable is null");
            return;
        }
        lock.lock();
        try {
            tasks.add(task);
        } finally {
            lock.unlock();
        }
    }

    final void runLoop() {
        // -1 means a timer is not running; each is set on the first turn that needs it, and both
        // are reset to -1 after a task runs.
        long startSleepTime = -1;
        long startIdleTime = -1;
        for (; ;) {
            long turnTimeMillis = System.currentTimeMillis();
            pause(80);
            // pollTask only looks at the list, and the task stays in it until it runs, so a
            // deferred priority-1 task is seen again on the next turn.
            Runnable task = pollTask();
            int priority = priorityOf(task);
            if (task == null) {
                if (startIdleTime < 0) {
                    startIdleTime = turnTimeMillis;
                }
                if (turnTimeMillis - startIdleTime >= getIdleTimeout()) {
                    lock.lock();
                    try {
                        // Rechecked under the lock because execute() may have added a task after
                        // pollTask. execute() tests worker under this same lock, so a task added
                        // after this exit finds worker null and gets a new thread.
                        if (tasks.isEmpty()) {
                            clearTasks();
                            worker = null;
                            // Time out.
                            break;
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            } else {
                boolean needRun = true;
                // priority-1 tasks wait for the sleep interval before running
                if (priority == 1) {
                    if (startSleepTime < 0) {
                        startSleepTime = turnTimeMillis;
                    }
                    // With the default 2000 ms, a priority-1 task first seen at t=0 is skipped on
                    // each turn until a turn at t>=2000 runs it.
                    if (turnTimeMillis - startSleepTime < getSleepInterval()) {
                        needRun = false;
                    }
                }
                if (needRun) {
                    removeTask(task);
                    task.run();
                    startIdleTime = -1;
                    startSleepTime = -1;
                }
            }
        }
    }

    private Runnable pollTask() {
        lock.lock();
        try {
            if (tasks.isEmpty()) {
                return null;
            }
            int size = tasks.size();
            if (size > 1) {
                Collections.sort(tasks, comparator);
            }
            return (Runnable) tasks.get(size - 1);
        } finally {
            lock.unlock();
        }
    }

    private void clearTasks() {
        lock.lock();
        try {
            tasks.clear();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void execute(Runnable command) {
        addTask(command);

        lock.lock();
        try {
            if (worker != null) {
                final Thread.State state = worker.getState();
                // A terminated thread cannot be started again, so it is dropped and replaced.
                if (Thread.State.TERMINATED.equals(state)) {
                    worker = null;
                }
            }
            if (worker == null) {
                worker = new WorkerThread(this);
            }
            final Thread.State state = worker.getState();
            // A worker that is already running is left alone and picks up the new task on a later
            // turn.
            if (Thread.State.NEW.equals(state)) {
                worker.start();
            }
        } finally {
            lock.unlock();
        }
    }
}
