package com.dalreren.recharge.netbean;

import org.json.JSONObject;

/**
 * 充值接口返回的公共部分 {"pub":{"status":..},"pri":..}
 */
public class PublicResBean {
    public int errorType = 0;
    public String repMsg;
    public String pubStatus;

    public PublicResBean error(int type, String msg) {
        errorType = type;
        repMsg = msg;
        return this;
    }

    public PublicResBean error(int type, Exception e) {
        return error(type, e != null ? e.toString() : null);
    }

    public PublicResBean error(int type, String msg, String info) {
        return error(type, info != null ? msg + ":" + info : msg);
    }

    public PublicResBean parseJSON(JSONObject json) {
        if (json != null) {
            JSONObject pub = json.optJSONObject("pub");
            if (pub != null) {
                pubStatus = pub.optString("status");
                repMsg = pub.optString("msg", null);
            }
        }
        return this;
    }
}
