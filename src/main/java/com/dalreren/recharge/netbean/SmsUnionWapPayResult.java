package com.dalreren.recharge.netbean;

import org.json.JSONObject;

/**
 * 联通wap验证码确认的返回：resultcode为0成功
 */
public class SmsUnionWapPayResult {
    public String resultcode;
    public String resultmsg;

    public SmsUnionWapPayResult parseJSON(JSONObject json) {
        resultcode = json.optString("resultcode");
        resultmsg = json.optString("resultmsg");
        return this;
    }
}
