package com.tormedex.bean;

/**
 * What the app shows and fetches for a new version.
 */
public interface AppUpdate {

    String getMustUpdate();

    String getVersionSize();

    String getUpdateVersion();

    String getUpdateIntroduction();

    String getUpdateURL();
}
