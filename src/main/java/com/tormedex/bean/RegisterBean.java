package com.tormedex.bean;

import org.json.JSONObject;

/**
 * Reply of device registration (call 101): the anonymous user id and the account's settings.
 */
public class RegisterBean extends ResBean {

    private static final long serialVersionUID = 1L;

    private String userId;
    public String basicUrl;
    private String reloadNumM;
    private String reloadNumS;
    public String phoneNum;
    private String remainSum;
    private String pirceUnit;
    private String channelFee;
    private String levelName;
    private String levelNo;

    @Override
    protected void parsePri(JSONObject reply) {
        JSONObject pri = reply.optJSONObject("pri");
        if (pri != null) {
            userId = pri.optString("userId");
            basicUrl = pri.optString("basicUrl");
            reloadNumM = pri.optString("reloadNumM");
            reloadNumS = pri.optString("reloadNumS");
            phoneNum = pri.optString("phoneNum");
            remainSum = pri.optString("remainSum");
            pirceUnit = pri.optString("priceUnit");
            channelFee = pri.optString("channelFee");
            levelName = pri.optString("levelName");
            levelNo = pri.optString("levelNo");
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getReloadNumM() {
        return reloadNumM;
    }

    public String getReloadNumS() {
        return reloadNumS;
    }

    public String getRemainSum() {
        return remainSum;
    }

    public String getPirceUnit() {
        return pirceUnit;
    }

    public String getChannelFee() {
        return channelFee;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLevelNo() {
        return levelNo;
    }
}
