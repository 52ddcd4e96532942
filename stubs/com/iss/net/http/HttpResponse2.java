package com.iss.net.http;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the com.iss HTTP client's response (not served on Maven): the body (already
 * gunzipped when the server sent it gzip-encoded) and the headers.
 */
public class HttpResponse2 {

    private final byte[] body;
    private final Map<String, ? extends List<String>> headers;

    public HttpResponse2(byte[] body, Map<String, ? extends List<String>> headers) {
        this.body = body;
        this.headers = headers;
    }

    public byte[] getBody() {
        return body;
    }

    public Map<String, ? extends List<String>> getHeaders() {
        return headers;
    }
}
