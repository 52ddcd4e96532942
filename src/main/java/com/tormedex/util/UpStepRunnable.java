package com.tormedex.util;

import android.content.Context;

import com.tormedex.net.NetApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an upgrade step to the server (as a report record: code = from, text = update). A sent
 * report sets the once-a-day flag of this IMSI and from, and the callback gets 0; a failed one
 * gets -1.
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
        Map params = new HashMap();
        params.put("errorCode", from);
        params.put("errorDes", update);
        params.put("channelId", DeviceInfo.getChannel(context));
        try {
            NetApi.getInstance(context).uploadParams(params);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            UpStepHelper.notifyResult(callback, -1);
            return;
        }
        AppPreferences.getInstance(context).putBoolean("sys.upstep" + imsi + "." + from, true);
        UpStepHelper.notifyResult(callback, 0);
    }
}
