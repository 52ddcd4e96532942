package com.tormedex.download.queue;

import com.tormedex.download.core.DownloadTask;
import com.tormedex.download3.DownloadThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A named queue that runs at most maxConcurrent download tasks at once; idle threads end after
 * keepAliveSeconds.
 */
public class TaskQueue {
    private final String key;
    private final ThreadPoolExecutor executor;

    public TaskQueue(String key, int maxConcurrent, long keepAliveSeconds) {
        this.key = key;
        executor = new ThreadPoolExecutor(maxConcurrent, maxConcurrent, keepAliveSeconds,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new DownloadThreadFactory());
        executor.allowCoreThreadTimeOut(true);
    }

    public String getKey() {
        return key;
    }

    public void addTask(DownloadTask task) {
        executor.execute(task);
    }

    public void removeTask(DownloadTask task) {
        executor.remove(task);
    }
}
