package com.miberia.analysis.sdk;

import android.content.Context;

/**
 * Uploads the device data once, on the agent's background thread.
 */
class ClientDataTask implements Runnable {
    private final Context context;

    ClientDataTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ApiAgent.uploadClientData(context);
    }
}
