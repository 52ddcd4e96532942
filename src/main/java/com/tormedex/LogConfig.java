package com.tormedex;

import android.util.Log;

import com.tormedex.util.LogUtils;

/**
 * App-wide log level and the reader's day/night mode.
 */
public class LogConfig {

    public enum ReadMode {
        NIGHT_MODE, DAY_MODE
    }

    public static ReadMode readMode = ReadMode.DAY_MODE;

    /** Sets LogUtils' level from the system property aikan.log.level (default DEBUG). */
    public static void initLogLevel() {
        LogUtils.setLevel(Integer.getInteger("aikan.log.level", Log.DEBUG));
    }
}
