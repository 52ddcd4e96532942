package com.fentenix.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task once after a delay on a Timer of its own, which is cancelled after the run so its
 * thread ends.
 */
public class OneShotTimer {

    public static void schedule(final TimerTask task, long delayMillis) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, delayMillis);
    }
}
