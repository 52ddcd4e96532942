package com.dalreren.recharge.netbean;

import org.json.JSONObject;

/**
 * 下单返回的公共部分：pri中的orderNum
 */
public class OrderBase extends PublicResBean {
    public String orderNum;

    @Override
    public OrderBase parseJSON(JSONObject json) {
        super.parseJSON(json);
        JSONObject pri = pri(json);
        if (pri != null) {
            orderNum = pri.optString("orderNum");
        }
        return this;
    }

    static JSONObject pri(JSONObject json) {
        return json != null ? json.optJSONObject("pri") : null;
    }
}
