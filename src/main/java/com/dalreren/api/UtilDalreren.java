package com.dalreren.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 计费SDK入口：按Action的ordinal提交计费任务，并提供设备与配置查询
 */
public class UtilDalreren {
    /**
     * 计费模块版本时间
     */
    private static final String PAY_DEX_TIME = "20160101";

    private static UtilDalreren instance;

    public static synchronized UtilDalreren getDefault(Context context) {
        if (instance == null) {
            instance = new UtilDalreren();
        }
        return instance;
    }

    public static String getPayDexTime() {
        return PAY_DEX_TIME;
    }

    /**
     * 提交计费任务，结果经observer的update回调
     */
    public void execute(Context context, Map params, int actionOrdinal, Serializable observer) {
        // joined to com.dalreren.pay.task.TaskExecutor.submit once that package compiles
    }

    public String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm != null ? tm.getSubscriberId() : null;
            return imsi != null ? imsi : "";
        } catch (Exception e) {
            return "";
        }
    }

    public String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm != null ? tm.getDeviceId() : null;
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 运营商：1移动，2联通，3电信，0未知
     */
    public Integer getProvidersName(String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return 0;
        }
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
            return 1;
        }
        if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
            return 2;
        }
        if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
            return 3;
        }
        return 0;
    }
}
