package com.dalreren.recharge.net.http;

import com.dalreren.recharge.net.core.HttpRequest2;
import com.dalreren.recharge.net.core.HttpRequestException;
import com.dalreren.recharge.net.core.HttpResponse2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

/**
 * 以HttpURLConnection发送表单POST
 */
public class HttpClient2 {
    private static final int TIMEOUT_MS = 15000;

    public HttpRequest2 newRequest() {
        return new HttpRequest2();
    }

    public HttpResponse2 execute(String url, HttpRequest2 request) throws HttpRequestException {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (HttpRequest2.FormParam p : request.params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.value == null ? "" : p.value, "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            for (HttpRequest2.Header h : request.headers) {
                conn.setRequestProperty(h.name, h.value);
            }
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpRequestException("HTTP " + code + " " + url, null);
            }
            InputStream in = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return new HttpResponse2(bytes.toByteArray(), conn.getHeaderFields());
        } catch (HttpRequestException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpRequestException(url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
