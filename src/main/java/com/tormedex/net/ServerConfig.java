package com.tormedex.net;

/**
 * The pay/recharge SDK's server, handed to the SDK with each order: the same setting the SDK's
 * NetConfig reads (system property dalreren.recharge.url, default the code's server).
 */
public class ServerConfig {

    public static String getServiceUrl() {
        return System.getProperty("dalreren.recharge.url", "http://203.0.113.10:3080/asg/portal.do");
    }

    /** The scheme, host and port of the service URL. */
    public static String getBaseUrl() {
        String url = getServiceUrl();
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return path < 0 ? url : url.substring(0, path);
    }
}
