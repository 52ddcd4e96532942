package com.tormedex.pay.mapping;

import android.content.Context;

import com.tormedex.pay.Observer;

import java.util.Map;

/**
 * app对计费SDK(com.dalreren.api.UtilDalreren)的映射
 */
public class UtilDalreren {
    private static UtilDalreren instance;
    private final com.dalreren.api.UtilDalreren sdk;

    private UtilDalreren(Context context) {
        sdk = com.dalreren.api.UtilDalreren.getDefault(context);
    }

    public static synchronized UtilDalreren getDefault(Context context) {
        if (instance == null) {
            instance = new UtilDalreren(context);
        }
        return instance;
    }

    public void execute(Context context, Map params, int actionOrdinal, Observer observer) {
        sdk.execute(context, params, actionOrdinal, observer);
    }

    public String getPayDexTime() {
        return com.dalreren.api.UtilDalreren.getPayDexTime();
    }

    public String getIMSI(Context context) {
        return sdk.getIMSI(context);
    }

    public String getImei(Context context) {
        return sdk.getImei(context);
    }

    public int getProvidersName(Context context) {
        return sdk.getProvidersName(sdk.getIMSI(context));
    }

    public Integer getProvidersName(String imsi) {
        return sdk.getProvidersName(imsi);
    }

    public String confGet(Context context, String section, String key) {
        return sdk.confGet(context, section, key);
    }

    public Boolean confGetBoolean(Context context, String section, String key) {
        return sdk.confGetBoolean(context, section, key);
    }

    public String confGetLastModify(Context context) {
        return sdk.confGetLastModify(context);
    }

    public void confMarkSetInfo(String result) {
        sdk.confMarkSetInfo(result);
    }

    public void confCheckElseDown(Context context, long delaySeconds) {
        sdk.confCheckElseDown(context, delaySeconds);
    }

    public boolean isUseNeighbour(String bookId) {
        return sdk.isUseNeighbour(bookId);
    }

    public String cookieToString(Context context) {
        return sdk.cookieToString(context);
    }

    public boolean loginTimeoutLimit() {
        return sdk.loginTimeoutLimit();
    }
}
