package com.dalreren.recharge.netbean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 批量订购提示
 */
public class PayOrderLotsTips implements Serializable {
    public String action;
    public String afterNum;
    public String lotsTips;
    public String discountTips;
    public String totalPriceTips;

    public PayOrderLotsTips parseJSON(JSONObject json) {
        if (json != null) {
            action = json.optString("action");
            afterNum = json.optString("afterNum");
            lotsTips = json.optString("lotsTips");
            discountTips = json.optString("discountTips");
            totalPriceTips = json.optString("totalPriceTips");
        }
        return this;
    }
}
