package com.tormedex.util;

import android.content.Context;

import com.tormedex.net.ServerApi;

/**
 * Sends an upgrade step to the server (as a feedback of type from), then marks it done for this
 * IMSI and from and reports 0; a failure reports -1.
 */
class UpStepRunnable implements Runnable {

    private final Context context;
    private final String from;
    private final String update;
    private final String imsi;
    private final UpStepHelper.ResultCallback callback;

    UpStepRunnable(Context context, String from, String update, String imsi, UpStepHelper.ResultCallback callback) {
        this.context = context;
        this.from = from;
        this.update = update;
        this.imsi = imsi;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            new ServerApi(context).sendFeedback(from, update);
            AppPreferences.getInstance(context).putBoolean("sys.upstep" + imsi + "." + from, true);
            UpStepHelper.notifyResult(callback, 0);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            UpStepHelper.notifyResult(callback, -1);
        }
    }
}
