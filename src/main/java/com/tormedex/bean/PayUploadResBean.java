package com.tormedex.bean;

import org.json.JSONObject;

/**
 * Reply of the pay record upload (call 121); only its status is read.
 */
public class PayUploadResBean extends ResBean {

    private static final long serialVersionUID = 1L;

    @Override
    protected void parsePri(JSONObject reply) {
    }
}
