/*
 * Static helpers that read device, display, telephony, Wi-Fi, package metadata and process
 * details, mostly catching their own exceptions and returning a fallback such as "", 0, -1 or
 * null. getDeviceUniqueId keeps one identifier in a static cache and mirrors it in two stores, a
 * file on external storage and the app preferences, so either can restore it. isMainProcess
 * combines getPackageName with the private process lookup. Methods taking a Context need it for
 * system services or the package manager.
 */
package com.tormedex.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.aikan.R;
import com.tormedex.pay.mapping.UtilDalreren;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

public class DeviceInfo {

    /**
     * Resolved once at class load. By Unix convention the dot-prefixed folder is hidden.
     */
    public static final String deviceFilePath = Environment.getExternalStorageDirectory().toString() + "/.system/device/factory.dzt";
    /**
     * Cache for getDeviceUniqueId. Empty means not yet resolved, so the stores are read again on
     * the next call. It is only touched under the class lock in that method.
     */
    static String deviceId = "";

    /**
     * Reads a public static field by reflection; for a static field the object passed to get is
     * ignored. Any lookup or access failure is logged and yields null. The Context is not used.
     */
    public static Object getStaticField(Context context, String className, String fieldName) {
        try {
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getField(fieldName);
            Object value = field.get(clazz);

            return value;
        } catch(Exception e) {
            LogUtils.printStackTrace(e);
        }

        return null;
    }

    /**
     * Returns the default display width in pixels as text, e.g. "1080".
     */
    public static String getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        return screenWidth+"";
    }

    public static final boolean isDebug() {
        return false;
    }

    /**
     * Compares fully qualified class names against at most 70 running services reported by the
     * system, so a service outside that list counts as not running.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(70);

        if (runningServices.size() > 0) {
            for (int i = 0; i < runningServices.size(); i++) {
                if (runningServices.get(i).service.getClassName().equals(serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static String getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenHeight = display.getHeight();
        return screenHeight+"";
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Returns "" when the telephony call throws, e.g. when the permission is missing.
     */
    public static String getDeviceId2(Context context) {
        try {
            String deviceId = "";
            TelephonyManager tm = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();

            return deviceId;
        } catch(Exception e) {
        }

        return "";
    }

    /**
     * Builds text such as "android28" from the SDK level.
     */
    public static String getOsVersion() {
        try {
            return "android" + android.os.Build.VERSION.SDK_INT;
        } catch(Exception e) {
        }

        return "";
    }

    /**
     * Unlike the neighbouring getters, there is no catch here, so failures reach the caller.
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
        String number = tm.getLine1Number();

        return number;
    }

    /**
     * -1 marks a failed read.
     */
    public static int getSdkInt() {
        try {
            return Build.VERSION.SDK_INT;
        } catch(Exception e) {
        }

        return -1;
    }

    /**
     * Reads the MAC of the current Wi-Fi connection; any failure yields "".
     */
    public static String getMacAddress2(Context context) {
        try {
            String macAddress = "";
            WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();

            return macAddress;
        } catch(Exception e) {
        }

        return "";
    }

    public static String getProductName() {
        return "ishugui";
    }

    /**
     * Resolves one id per process. The file value wins over the preference value. If both are
     * empty, a new id is made: "dz" plus 32 hex characters, from a UUID with its four hyphens
     * removed. Each store that was empty then receives the chosen id. A store that already held a
     * different value is left unchanged. Failures are logged; if everything fails the cache stays
     * empty and is returned as such.
     */
    public static String getDeviceUniqueId(Context context) {
        synchronized (DeviceInfo.class) {
            try {
                if (TextUtils.isEmpty(deviceId)) {
                    String devFileId = null;
                    String appPrefId = null;

                    try {
                        devFileId = FileUtils.readFileToString(deviceFilePath);
                    } catch(Exception e) {
                        LogUtils.printStackTrace(e);
                    }

                    appPrefId = AppPreferences.getInstance(context).getString("dz.device.id");

                    if (TextUtils.isEmpty(devFileId) && TextUtils.isEmpty(appPrefId)) {
                        deviceId = "dz" + UUID.randomUUID().toString().replace("-", "");
                    } else {
                        // Example: the file is empty and the preferences hold "dzabc". The id
                        // becomes "dzabc" and is then written to the file, while the preferences
                        // are left as they are.
                        if (!TextUtils.isEmpty(devFileId)) {
                            deviceId = devFileId;
                        } else {
                            deviceId = appPrefId;
                        }
                    }

                    // 保存
                    if (TextUtils.isEmpty(devFileId)) {
                        try {
                            FileUtils.createFileWithContent(deviceId, deviceFilePath);
                        } catch(Exception e) {
                            LogUtils.printStackTrace(e);
                        }
                    }

                    if (TextUtils.isEmpty(appPrefId)) {
                        AppPreferences.getInstance(context).putString("dz.device.id", deviceId);
                    }
                }
            } catch(Exception e) {
                LogUtils.printStackTrace(e);
            }

            return deviceId;
        }
    }

    /**
     * Delegates to UtilDalreren; any exception from it yields "".
     */
    public static String getImsi(Context context) {
        try {
            UtilDalreren utilDalreren = UtilDalreren.getDefault(context);

            return utilDalreren.getIMSI(context);
        } catch(Exception e) {
        }

        return "";
    }

    /**
     * Delegates to UtilDalreren; any exception from it yields 0.
     */
    public static int getProvidersName2(Context context) {
        try {
            UtilDalreren utilDalreren = UtilDalreren.getDefault(context);

            return utilDalreren.getProvidersName(context);
        } catch(Exception e) {
        }

        return 0;
    }

    /**
     * Looks up the UMENG_CHANNEL meta-data first as a string, then as an int where -1 means
     * absent; e.g. a numeric value 1001 becomes "1001". Missing metadata or any exception gives
     * null. Only when the key is missing in both forms is the built-in "K201002" returned.
     */
    public static String getChannel(Context context) {
        try {
            String msg = null;

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = appInfo.metaData;

            if (bundle == null) {
                return null;
            }

            msg = bundle.getString("UMENG_CHANNEL");

            if (msg != null) {
                return msg;
            }

            int channel = bundle.getInt("UMENG_CHANNEL", -1);

            if (-1 != channel) {
                return String.valueOf(channel);
            }
        } catch(Exception e) {
            LogUtils.printStackTrace(e);

            return null;
        }

        return "K201002";
    }

    /**
     * Reads the package name through the package manager. Failure gives null, which makes
     * isMainProcess return false.
     */
    public static String getPackageName(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            return appInfo.packageName;
        } catch(Exception e) {
            LogUtils.printStackTrace(e);

            return null;
        }
    }

    /**
     * True only in the process whose name equals the package name. A null from either lookup ends
     * in false, through the caught exception or through equals(null).
     */
    public static boolean isMainProcess(Context ctx) {
        try {
            return getPackageName(ctx).equals(getCurrentProcessName(ctx));
        } catch(Exception e) {
        }
        return false;
    }

    /**
     * Null when the app has no meta-data or the lookup fails.
     */
    public static String getUmengAppKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = appInfo.metaData;

            if (bundle == null) {
                return null;
            }

            return bundle.getString("UMENG_APPKEY");
        } catch(Exception e) {
            LogUtils.printStackTrace(e);

            return null;
        }
    }

    public static String getAppLabel(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    public static int getStatusBarHeight(Context ctx) {
        try {
            // 系统状态栏的高度没提供API，反射获得
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dim = c.newInstance();
            String field = "status_bar_height";
            // The reflected field holds a resource id, not a size. getDimensionPixelSize turns
            // that id into pixels for this device. Any failure, such as the internal class being
            // absent, returns 0.
            String px = c.getField(field).get(dim).toString();
            int statusBarHeight = Integer.parseInt(px);
            int resId = statusBarHeight;
            statusBarHeight = ctx.getResources().getDimensionPixelSize(resId);

            return statusBarHeight;
        } catch(Exception e) {
            LogUtils.printStackTrace(e);
        }

        return 0;
    }

    /**
     * Scans the running app processes for this pid and returns null if it is not listed.
     */
    private static String getCurrentProcessName(Context ctx) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> aps = mActivityManager.getRunningAppProcesses();

        for (RunningAppProcessInfo procInfo : aps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }

        return null;
    }
}
