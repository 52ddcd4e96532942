package com.dalreren.recharge.netbean;

import org.json.JSONObject;

/**
 * 充值结果通知的返回：result为1时到账
 */
public class OrderNotifyBeanInfo extends PublicResBean {
    public String priceUnit;
    public String remainSum;
    public String result;
    public String tips;
    public String mapsString;

    @Override
    public OrderNotifyBeanInfo parseJSON(JSONObject json) {
        super.parseJSON(json);
        JSONObject pri = json != null ? json.optJSONObject("pri") : null;
        if (pri != null) {
            priceUnit = pri.optString("priceUnit");
            remainSum = pri.optString("remainSum");
            result = pri.optString("result");
            tips = pri.optString("tips");
            Object maps = pri.opt("maps");
            mapsString = maps != null ? maps.toString() : null;
        }
        return this;
    }

    @Override
    public String toString() {
        return "result=" + result + ",remainSum=" + remainSum + priceUnit + ",tips=" + tips;
    }
}
