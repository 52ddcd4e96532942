/*
 * An AsyncTask base that runs on the shared thread pool where the platform allows it.
 */
package com.dalreren.recharge.net;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public abstract class ParallelTask
        extends AsyncTask {

    @TargetApi(11)
    public void executeParallel(Object... params) {
        // Before API 11, execute() is the only option.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            execute(params);
        } else {
            executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        }
    }
}
