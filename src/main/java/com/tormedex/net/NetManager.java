package com.tormedex.net;

import android.content.Context;

/**
 * The same book API facade as NetApi, under the name the services use.
 */
public class NetManager extends NetApi {

    private static NetManager instance;

    private NetManager(Context context) {
        super(context);
    }

    public static synchronized NetManager getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new NetManager(context);
        }
        return instance;
    }
}
