package com.dalreren.net;

import android.content.Context;

import com.dalreren.util.Logger;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * wap页面请求：带Cookie、自行跟随跳转并记下最后地址
 */
public class HttpRequest2 {
    private static final int TIMEOUT_MS = 20000;
    private static final int MAX_REDIRECTS = 8;

    private final String tag;
    private String cookies;
    private String content;
    private String lastUrl;
    private byte[] body;

    public HttpRequest2(String tag) {
        this.tag = tag;
    }

    /**
     * 指定本次请求的Cookie；null时使用保存的Cookie
     */
    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    /**
     * @param gzip    是否接受gzip
     * @param headers 额外请求头，可为null
     */
    public void request(Context context, String url, HttpMethod method, List<? extends NameValuePair> params,
                        boolean gzip, Map<String, String> headers) throws IOException {
        String form = encode(params);
        if (method == HttpMethod.GET && form.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + form;
        }
        CookieManager cookieManager = CookieManager.getInstance(context);
        for (int i = 0; i <= MAX_REDIRECTS; i++) {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                String cookieHeader = cookies != null ? cookies : cookieManager.toHeader();
                if (cookieHeader.length() > 0) {
                    conn.setRequestProperty("Cookie", cookieHeader);
                }
                if (gzip) {
                    conn.setRequestProperty("Accept-Encoding", "gzip");
                }
                if (headers != null) {
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
                if (method == HttpMethod.POST && i == 0) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                }
                int code = conn.getResponseCode();
                for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
                        cookieManager.save(h.getValue());
                    }
                }
                String location = conn.getHeaderField("Location");
                if (code >= 300 && code < 400 && location != null) {
                    url = new URL(new URL(url), location).toString();
                    continue;
                }
                lastUrl = url;
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                body = in == null ? new byte[0] : readAll("gzip".equalsIgnoreCase(conn.getContentEncoding()) ? new GZIPInputStream(in) : in);
                content = new String(body, charset(conn.getContentType()));
                Logger.log(true, tag, "GET " + url + " -> " + code + " (" + body.length + ")");
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " " + url);
                }
                return;
            } finally {
                conn.disconnect();
            }
        }
        throw new IOException("too many redirects " + url);
    }

    public String getResponse() {
        return content;
    }

    public String getContent() {
        return content;
    }

    public byte[] getBody() {
        return body;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    static String encode(List<? extends NameValuePair> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).trim();
                }
            }
        }
        return "UTF-8";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
