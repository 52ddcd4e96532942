package com.brinetec.android.plugin.http.request;

import android.app.Activity;

import com.brinetec.android.plugin.core.ConfigHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件服务的表单POST；记下状态码和Cookie，页面载入后Cookie交给WebView
 */
public class HttpRequest2 {
    private static final int TIMEOUT_MS = 20000;
    private final String path;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final List<String> cookies = new ArrayList<String>();
    private String userAgent;
    private int statusCode;

    public HttpRequest2(String path) {
        this.path = path;
    }

    public void addParams(Map<String, String> more) {
        if (more != null) {
            params.putAll(more);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String execute() throws IOException {
        statusCode = 0;
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(p.getKey(), "utf-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "utf-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(ConfigHelper.getBaseUrl() + path).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("utf-8"));
            out.close();
            statusCode = conn.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + statusCode);
            }
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
                    cookies.addAll(h.getValue());
                }
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("utf-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 页面载入后，会话Cookie交给WebView
     */
    public void complete(Activity activity) {
        android.webkit.CookieManager manager = android.webkit.CookieManager.getInstance();
        for (String cookie : cookies) {
            manager.setCookie(ConfigHelper.getBaseUrl(), cookie);
        }
    }
}
