package com.miberia.analysis.sdk.common;

/**
 * 统计SDK的上报地址、调试开关和版本
 */
public class LogConfig {
    public static String serverUrl = "";
    public static boolean debug = false;
    public static String sdkVersion = "1.0";
}
