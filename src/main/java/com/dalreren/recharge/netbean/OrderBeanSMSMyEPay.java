package com.dalreren.recharge.netbean;

import org.json.JSONObject;

/**
 * 短信SDK订单
 */
public class OrderBeanSMSMyEPay extends OrderBase {
    public String orderInfo;

    @Override
    public OrderBeanSMSMyEPay parseJSON(JSONObject json) {
        super.parseJSON(json);
        JSONObject pri = pri(json);
        if (pri != null) {
            orderInfo = pri.optString("orderInfo");
        }
        return this;
    }
}
