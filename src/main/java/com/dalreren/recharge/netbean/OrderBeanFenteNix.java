package com.dalreren.recharge.netbean;

import org.json.JSONObject;

/**
 * FenteNix订单：orderInfo交给FenteNix.startPay
 */
public class OrderBeanFenteNix extends OrderBase {
    public String orderInfo;

    @Override
    public OrderBeanFenteNix parseJSON(JSONObject json) {
        super.parseJSON(json);
        JSONObject pri = pri(json);
        if (pri != null) {
            orderInfo = pri.optString("orderInfo");
        }
        return this;
    }
}
