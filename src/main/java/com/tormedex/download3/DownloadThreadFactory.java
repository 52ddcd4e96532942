package com.tormedex.download3;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the download threads and keeps them from holding the process open.
 */
public class DownloadThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "download #" + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
