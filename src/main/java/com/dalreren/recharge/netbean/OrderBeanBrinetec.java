package com.dalreren.recharge.netbean;

import org.json.JSONObject;

/**
 * 易联插件订单：retCode为0000时orderInfo作为upPay.Req交给插件
 */
public class OrderBeanBrinetec extends OrderBase {
    public String retCode;
    public String retMsg;
    public String orderInfo;
    public String environment;

    @Override
    public OrderBeanBrinetec parseJSON(JSONObject json) {
        super.parseJSON(json);
        JSONObject pri = pri(json);
        if (pri != null) {
            retCode = pri.optString("retCode");
            retMsg = pri.optString("retMsg");
            orderInfo = pri.optString("orderInfo");
            environment = pri.optString("environment");
        }
        return this;
    }
}
