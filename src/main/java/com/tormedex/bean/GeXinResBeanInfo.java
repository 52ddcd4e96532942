package com.tormedex.bean;

import org.json.JSONObject;

/**
 * Reply of the push client id registration (call 136); only its status is read.
 */
public class GeXinResBeanInfo extends ResBean {

    private static final long serialVersionUID = 1L;

    @Override
    protected void parsePri(JSONObject reply) {
    }
}
