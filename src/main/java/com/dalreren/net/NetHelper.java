package com.dalreren.net;

import android.content.Context;

/**
 * 网络层初始化：Cookie存储
 */
public class NetHelper {
    public static void init(Context context) {
        CookieManager.getInstance(context);
    }
}
