package com.miberia.analysis.sdk.common;

/**
 * An installed user app.
 */
public class AppInfo {
    public String appName;
    public String packageName;
    public String name;
}
