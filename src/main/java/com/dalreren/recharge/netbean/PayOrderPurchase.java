package com.dalreren.recharge.netbean;

import org.json.JSONObject;

/**
 * 购买(197)的返回：status 1成功，3余额不足
 */
public class PayOrderPurchase extends PublicResBean {
    public String status;
    public String statusTips;
    public String remainSum;
    public String priceUnit;
    public String jsonStr;

    @Override
    public PayOrderPurchase parseJSON(JSONObject json) {
        super.parseJSON(json);
        jsonStr = json != null ? json.toString() : null;
        JSONObject pri = json != null ? json.optJSONObject("pri") : null;
        if (pri != null) {
            status = pri.optString("status");
            statusTips = pri.optString("statusTips");
            remainSum = pri.optString("remainSum");
            priceUnit = pri.optString("priceUnit");
        }
        return this;
    }
}
