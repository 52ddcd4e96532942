package com.tormedex.net;

/**
 * The addresses handed to the pay and recharge SDKs: the book API server (serviceUrl) and its
 * host root (url_base), both from AccountManager.
 */
public class ServerConfig {

    public static String getServiceUrl() {
        return AccountManager.getSourceIp();
    }

    public static String getBaseUrl() {
        String api = getServiceUrl();
        int path = api.indexOf('/', api.indexOf("//") + 2);
        return path < 0 ? api : api.substring(0, path);
    }
}
