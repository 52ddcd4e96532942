package com.tormedex.net;

import android.content.Context;

import com.tormedex.util.AppPreferences;
import com.tormedex.util.LogUtils;

/**
 * The book API server's address and the signed-in user. The address is the system property
 * aikan.api.url (default the code's server); an address found reachable by setAvailableIp takes
 * its place. Chapter zips come from aikan.chapter.url (default the "chapter" path on the API
 * host).
 */
public class AccountManager {

    static final String DEFAULT_URL = "http://203.0.113.10:3080/asg/portal.do";

    /** The servers tried in turn for a reachable address (aikan.api.urls, comma-separated). */
    public static String[] serverUrls = System.getProperty("aikan.api.urls", System.getProperty("aikan.api.url",
            DEFAULT_URL)).split(",");

    private static String availableIp;

    private static String userName = "";

    public static String getSourceIp() {
        if (availableIp != null && availableIp.length() > 0) {
            return availableIp;
        }
        return System.getProperty("aikan.api.url", DEFAULT_URL);
    }

    public static void setAvailableIp(Context context, String ip) {
        availableIp = ip;
        AppPreferences.getInstance(context).putString("available_ip", ip);
    }

    public static String getChapterUrl() {
        String api = getSourceIp();
        int path = api.indexOf('/', api.indexOf("//") + 2);
        return System.getProperty("aikan.chapter.url", (path < 0 ? api : api.substring(0, path)) + "/chapter");
    }

    /** The signed-in user's name; "" while no one is signed in. */
    public static String getUserName() {
        return userName;
    }

    /** Sign-in is not part of this build: no one gets signed in. */
    public static void open(Context context, String from, boolean force) {
        LogUtils.logDebug("sign-in not available (" + from + ")");
    }
}
