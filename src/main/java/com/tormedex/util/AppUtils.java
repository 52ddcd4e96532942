package com.tormedex.util;

import android.content.Context;

/**
 * App identity: the same values util.DeviceInfo gives, under the names some callers use.
 */
public class AppUtils {

    public static String getPackageName(Context context) {
        return DeviceInfo.getPackageName(context);
    }

    public static String getAppName(Context context) {
        return DeviceInfo.getAppLabel(context);
    }

    public static String getChannel(Context context) {
        return DeviceInfo.getChannel(context);
    }
}
