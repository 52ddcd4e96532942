package com.dalreren.recharge.netbean;

import org.json.JSONObject;

/**
 * 联通wap短信订单
 */
public class OrderBeanSMSUnionWap extends OrderBase {
    public String cptoken;
    public String cpid;
    public String cpkey;
    public String transactionid;
    public String userdefined;
    public String typeid;

    @Override
    public OrderBeanSMSUnionWap parseJSON(JSONObject json) {
        super.parseJSON(json);
        JSONObject pri = pri(json);
        if (pri != null) {
            cptoken = pri.optString("cptoken");
            cpid = pri.optString("cpid");
            cpkey = pri.optString("cpkey");
            transactionid = pri.optString("transactionid");
            userdefined = pri.optString("userdefined");
            typeid = pri.optString("typeid");
        }
        return this;
    }
}
