package com.tormedex.download3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * Describes the active network: a key that tells networks apart and the proxy, if one is set for
 * a mobile network.
 */
public class ProxyTool {
    private String networkKey = "none";
    private String proxyHost;
    private String proxyPort;

    public ProxyTool(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null) {
            networkKey = info.getTypeName() + "_" + info.getExtraInfo();
            if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                proxyHost = System.getProperty("http.proxyHost");
                proxyPort = System.getProperty("http.proxyPort");
            }
        }
    }

    public String getNetworkKey() {
        return networkKey;
    }

    public boolean isUsingProxy() {
        return !TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort);
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }
}
