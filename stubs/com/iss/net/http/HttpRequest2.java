package com.iss.net.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the com.iss HTTP client's request (not served on Maven): form fields (posted
 * URL-encoded) and headers.
 */
public class HttpRequest2 {

    final List<FormParam> forms = new ArrayList<FormParam>();
    final List<HeaderParam> headers = new ArrayList<HeaderParam>();

    public void add(FormParam param) {
        forms.add(param);
    }

    public void add(HeaderParam param) {
        headers.add(param);
    }

    public List<FormParam> getForms() {
        return forms;
    }

    public List<HeaderParam> getHeaders() {
        return headers;
    }

    public static class FormParam {
        public final String name;
        public final String value;

        public FormParam(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class HeaderParam {
        public final String name;
        public final String value;

        public HeaderParam(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
