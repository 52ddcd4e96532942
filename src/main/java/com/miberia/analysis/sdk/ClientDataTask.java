package com.miberia.analysis.sdk;

import android.content.Context;

/**
 * 在统计线程上报设备和客户端信息
 */
class ClientDataTask implements Runnable {
    private final Context context;

    ClientDataTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        ApiAgent.uploadClientData(context);
    }
}
