package com.dalreren.recharge.netbean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 扣费检查(196)的返回，jsonStr为原始返回
 */
public class PayOrderCheck extends PublicResBean {
    public String status;
    public String remainSum;
    public String priceUnit;
    public String price;
    public String jsonStr;
    public ArrayList lotsTipsList = new ArrayList();

    @Override
    public PayOrderCheck parseJSON(JSONObject json) {
        super.parseJSON(json);
        jsonStr = json != null ? json.toString() : null;
        JSONObject pri = json != null ? json.optJSONObject("pri") : null;
        if (pri != null) {
            status = pri.optString("status");
            remainSum = pri.optString("remainSum");
            priceUnit = pri.optString("priceUnit");
            price = pri.optString("price");
            JSONArray lots = pri.optJSONArray("lotsTips");
            for (int i = 0; lots != null && i < lots.length(); i++) {
                lotsTipsList.add(new PayOrderLotsTips().parseJSON(lots.optJSONObject(i)));
            }
        }
        return this;
    }
}
