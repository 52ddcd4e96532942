package com.tormedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The book API server's clock: the offset of its Date header from local time, and the server's
 * time now ("yyyy-MM-dd HH:mm:ss").
 */
public class ServerTimeSync {

    private static long timeOffset;

    public static void setTimeOffset(long offset) {
        timeOffset = offset;
    }

    public static String getServerTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() + timeOffset));
    }

    public static String getTime() {
        return getServerTime();
    }
}
