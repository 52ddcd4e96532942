package com.dalreren.recharge.net.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单POST请求：表单参数和请求头
 */
public class HttpRequest2 {
    public final List<FormParam> params = new ArrayList<FormParam>();
    public final List<Header> headers = new ArrayList<Header>();

    public HttpRequest2 add(FormParam param) {
        params.add(param);
        return this;
    }

    public HttpRequest2 add(Header header) {
        headers.add(header);
        return this;
    }

    public static class FormParam {
        public final String name;
        public final String value;

        public FormParam(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class Header {
        public final String name;
        public final String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
