package com.dalreren.recharge.net.core;

import java.util.List;
import java.util.Map;

/**
 * 响应体与响应头
 */
public class HttpResponse2 {
    private final byte[] body;
    private final Map<String, List<String>> headers;

    public HttpResponse2(byte[] body, Map<String, List<String>> headers) {
        this.body = body;
        this.headers = headers;
    }

    public byte[] getBody() {
        return body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}
