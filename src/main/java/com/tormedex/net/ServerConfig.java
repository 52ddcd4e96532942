package com.tormedex.net;

/**
 * The addresses handed to the pay and recharge SDKs: their service server (the setting
 * aikan.service.url, by default the book API server of AccountManager) and its host root
 * (url_base).
 */
public class ServerConfig {

    public static String getServiceUrl() {
        return System.getProperty("aikan.service.url", AccountManager.getSourceIp());
    }

    public static String getBaseUrl() {
        String api = getServiceUrl();
        int path = api.indexOf('/', api.indexOf("//") + 2);
        return path < 0 ? api : api.substring(0, path);
    }
}
