package com.iss.net;

import com.iss.net.http.HttpException;
import com.iss.net.http.HttpRequest2;
import com.iss.net.http.HttpResponse2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the com.iss HTTP client (not served on Maven), over HttpURLConnection: a request
 * with form fields is POSTed as application/x-www-form-urlencoded (UTF-8). A gzip-encoded body
 * is gunzipped; a status other than 2xx or an I/O failure throws HttpException.
 */
public class HttpClient2 {

    private static final int TIMEOUT = 20000;

    public HttpRequest2 createRequest() {
        return new HttpRequest2();
    }

    public HttpResponse2 execute(String url, HttpRequest2 request) throws HttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            for (HttpRequest2.HeaderParam header : request.getHeaders()) {
                connection.addRequestProperty(header.name, header.value);
            }
            if (!request.getForms().isEmpty()) {
                StringBuilder form = new StringBuilder();
                for (HttpRequest2.FormParam param : request.getForms()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(param.name, "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.value == null ? "" : param.value, "UTF-8"));
                }
                byte[] bytes = form.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException("HTTP " + code + " from " + url, null);
            }
            InputStream in = connection.getInputStream();
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
            return new HttpResponse2(body.toByteArray(), headers);
        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
