package com.dalreren.recharge.netbean;

import org.json.JSONObject;

/**
 * 支付宝订单：orderInfo交给PayTask.pay
 */
public class OrderBeanAlipay extends OrderBase {
    public String orderInfo;

    @Override
    public OrderBeanAlipay parseJSON(JSONObject json) {
        super.parseJSON(json);
        JSONObject pri = pri(json);
        if (pri != null) {
            orderInfo = pri.optString("orderInfo");
        }
        return this;
    }
}
