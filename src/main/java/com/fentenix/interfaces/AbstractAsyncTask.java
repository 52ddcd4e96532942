package com.fentenix.interfaces;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work off the main thread and hands its result to a Callback on the main thread.
 */
public abstract class AbstractAsyncTask implements Runnable {

    public interface Callback {
        void onCallback(Object result);
    }

    private final Callback callback;

    protected AbstractAsyncTask(Callback callback) {
        this.callback = callback;
    }

    protected abstract Object doInBackground();

    public void execute() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        final Object result = doInBackground();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }
}
