/*
 * Detects whether the installed APK differs from the one seen on the previous start. It compares a
 * timestamp read from the APK file with the one saved last time and exposes the result in the
 * static changed flag. checkBuildTimeChanged must run before changed is read, and only once per
 * start. A second call compares against the value the first call just saved.
 */
package com.tormedex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 用于检测apk是否有更新
 */
public class BuildChangeChecker {

    public static boolean changed = false;

    /**
     * Checked in order; the first entry present supplies the time.
     */
    static String[] entryNames = new String[]{
            "classes.dex", "resources.arsc", "AndroidManifest.xml" //定义检测的文件
    };

    /**
     * Any failure, such as an unknown package or unreadable file, returns defaultValue.
     */
    private static long getApkBuildTime(Context context, long defaultValue) {
        long buildTime = defaultValue;
        ZipFile zf = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            zf = new ZipFile(ai.sourceDir);
            for (String name : entryNames) {
                ZipEntry ze = zf.getEntry(name);
                if (ze != null) {
                    buildTime = ze.getTime();  //获取文件的修改时间
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (Exception e) {
                }
            }
        }
        return buildTime;
    }

    public static void checkBuildTimeChanged(Context context) {
        AppPreferences ap = AppPreferences.getInstance(context);
        long build = getApkBuildTime(context, -1);
        long lastBuild = ap.getLong("app.build.time.last", -1);
        ap.putLong("app.build.time.last", build);
        // On first run the saved value is -1, so changed is true whenever a time was read.
        changed = (build != lastBuild);
    }

}
