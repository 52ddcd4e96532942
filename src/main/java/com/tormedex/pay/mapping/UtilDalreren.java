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

    /** The pay SDK's cookies as one "k=v;" string; it holds none here. */
    public String cookieToString(Context context) {
        return "";
    }

    /** The pay SDK's configuration stamp sent with API calls; none is held here. */
    public String confGetLastModify(Context context) {
        return "";
    }

    /** Hands an API reply to the pay SDK's configuration; it keeps none here. */
    public void confMarkSetInfo(String reply) {
    }

    /** Asks the pay SDK to refresh its configuration after the delay; it has none to refresh here. */
    public void confCheckElseDown(Context context, long delay) {
    }
}
