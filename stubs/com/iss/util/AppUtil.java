package com.iss.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Stand-in for the com.iss base library's app info helper (not served on Maven): the installed
 * package's version name and code.
 */
public class AppUtil {

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0 : info.versionCode;
    }
}
