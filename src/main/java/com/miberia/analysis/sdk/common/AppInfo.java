package com.miberia.analysis.sdk.common;

/**
 * 已安装的用户应用
 */
public class AppInfo {
    public String appName;
    public String packageName;
}
