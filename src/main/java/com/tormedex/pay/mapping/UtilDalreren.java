package com.tormedex.pay.mapping;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The app's door to the pay SDK (com.dalreren). Smallest version the data and net layer call;
 * the recharge area's fuller version replaces it.
 */
public class UtilDalreren {

    private static UtilDalreren instance;

    public static synchronized UtilDalreren getDefault(Context context) {
        if (instance == null) {
            instance = new UtilDalreren();
        }
        return instance;
    }

    public String getIMSI(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public int getProvidersName(Context context) {
        return 0;
    }

    public String cookieToString(Context context) {
        return "";
    }

    public String confGetLastModify(Context context) {
        return "";
    }

    public String getPayDexTime() {
        return "";
    }

    public void confMarkSetInfo(String info) {
    }
}
