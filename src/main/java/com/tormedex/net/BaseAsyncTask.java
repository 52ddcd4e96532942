package com.tormedex.net;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The app's background task: an AsyncTask bound to the screen that started it. Where a progress
 * view is given, it shows while the task runs (when showProgress and showLoading are set) and
 * hides when it ends. A failure message can be left in {@link #exception} for onPostExecute.
 */
public class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Activity activity;
    protected String exception;
    protected final boolean showProgress;
    protected final boolean isShowStatus;
    private RelativeLayout progressView;
    private boolean showLoading;
    /** The step the caller chains after this task; the caller starts it. */
    protected Runnable next;

    public BaseAsyncTask(Activity activity, boolean showProgress, boolean isShowStatus) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.isShowStatus = isShowStatus;
    }

    public BaseAsyncTask(Activity activity, boolean showProgress, boolean isShowStatus, RelativeLayout progressView,
                         boolean showLoading) {
        this(activity, showProgress, isShowStatus);
        this.progressView = progressView;
        this.showLoading = showLoading;
    }

    public BaseAsyncTask(Activity activity, boolean showProgress, boolean isShowStatus, RelativeLayout progressView,
                         boolean showLoading, Runnable next) {
        this(activity, showProgress, isShowStatus, progressView, showLoading);
        this.next = next;
    }

    /** Runs the task on the shared pool, so tasks do not queue behind each other. */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeNew(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected void onPreExecute() {
        if (progressView != null && showProgress && showLoading) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }
}
