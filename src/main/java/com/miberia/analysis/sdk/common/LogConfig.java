package com.miberia.analysis.sdk.common;

/**
 * Settings of the analytics SDK: the server, debug logging and the SDK version sent.
 */
public class LogConfig {
    public static String serverUrl;
    public static boolean debug = false;
    public static String sdkVersion = "1.0";
}
