/*
 * Caches device facts in static fields. The storage root path is resolved once when the class
 * loads. init fills in the package name and, through NetworkState.init, the telephony ids, the
 * wifi MAC address, a network type flag and the connectivity manager. init has to run before
 * getPackageName or NetworkState.isNetworkConnected give useful answers, because until then the
 * package name is null and the connectivity manager is unset. StorageSpace separately reports free
 * bytes for a directory.
 */
package com.tormedex.system.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * 设备信息，其中NetworkState包括手机的网络状态等
 */
public class DeviceInfo {
    /**
     * sdcard路径
     */
    private static String sdcardPath;

    /**
     * 应用的packageName
     */
    private static String packageName;

    static {
        File root;

        // A relative "sdcard" path is resolved against the process working directory. When it does
        // not exist, the platform's external storage directory is used instead.
        if (new File("sdcard").exists()) {
            root = new File("sdcard");
        } else {
            root = Environment.getExternalStorageDirectory();
        }

        String sdcard;

        try {
            // Symbolic links are resolved where possible; if canonicalisation throws, the absolute
            // path is kept unresolved.
            sdcard = root.getCanonicalPath();
        } catch (Exception ioe) {
            sdcard = root.getAbsolutePath();
        }

        sdcardPath = sdcard;
    }

    /**
     * 初始化一些配置信息
     *
     * @param context context
     */
    public static void init(Context context) {
        NetworkState.init(context);

        packageName = context.getPackageName();
    }

    /**
     * getPackage
     *
     * @return packageName
     */
    public static String getPackageName() {
        return packageName;
    }

    /**
     * 手机网络信息
     */
    public static class NetworkState {
        /**
         * 设备ID
         */
        private static String deviceId = "";

        private static String subscriberId = "";

        private static String macAddress = "";

        /**
         * 网络类型
         */
        private static int networkType;

        /**
         * 网络状态管理
         */
        private static ConnectivityManager connectivityManager;

        /**
         * 当前网络信息
         */
        private static NetworkInfo activeNetworkInfo;

        /**
         * 网络类型对应的标记
         */
        private static final int[] networkTypeFlags = {0, 0, 0, 3, 0, 3, 3, 0, 3, 3, 3, 0, 3, 3, 3, 3};

        /**
         * 初始化
         *
         * @param context context
         */
        public static void init(Context context) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Null ids and a null MAC address are replaced by empty strings, so later readers need
            // no null checks.
            deviceId = telephonyManager.getDeviceId();

            if (deviceId == null) {
                deviceId = "";
            }

            subscriberId = telephonyManager.getSubscriberId();
            if (subscriberId == null) {
                subscriberId = "";
            }

            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();

            if (macAddress == null) {
                macAddress = "";
            }

            // readNetworkType already keeps the raw type within the table's bounds, so this lookup
            // cannot go out of range.
            int rawNetworkType = readNetworkType(context);
            networkType = networkTypeFlags[rawNetworkType];

            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // This snapshot is taken once, at init. isNetworkConnected queries the manager afresh
            // instead of reading it.
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }

        /**
         * 是否连网
         *
         * @return booleam
         */
        public static boolean isNetworkConnected() {
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            return isConnected(ni);
        }

        /**
         * 是否有网络
         *
         * @param ni ni
         * @return boolean
         */
        private static boolean isConnected(NetworkInfo ni) {
            if (ni == null || !ni.isConnected())
                return false;
            else
                return true;
        }


        /**
         * read Device network tyoe
         *
         * @param context context
         * @return network type
         */
        private static int readNetworkType(Context context) {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int networkType = mTelephonyManager.getNetworkType();
            // Out-of-range types fall back to index 0. For example, a raw type of 20 with the
            // sixteen-entry table becomes 0.
            if (networkType < 0 || networkType >= networkTypeFlags.length) {
                networkType = 0;
            }
            return networkType;
        }

    }

    /**
     * 存储空间大小
     */
    public static class StorageSpace {
        /**
         * 兼容api
         *
         * @param dir dir
         * @return size
         */
        @SuppressWarnings("deprecation")
        public static long getAvailableSpace(File dir) {
            long size = -1L;
            if (Build.VERSION.SDK_INT < 9) {
                StatFs statfs = new StatFs(dir.getPath());
                // The product is computed in long to avoid int overflow. For example, 4096-byte
                // blocks times 1,000,000 available blocks gives 4,096,000,000, which is beyond int
                // range. From API 9 on, File.getUsableSpace is used instead.
                size = (long) statfs.getBlockSize() * statfs.getAvailableBlocks();
            } else
                size = dir.getUsableSpace();
            return size;
        }
    }

}
