/*
 * Holds the identifying fields of a statistics header and converts them into a flat JSON object.
 */
package com.fentenix.statistics.payload;

import android.util.Log;

import org.json.JSONObject;

/**
 * 事件头信息<br/>
 * 
 */
public final class Header {
    public String version;

    public String sdkType;

    public String sdkVersion;

    // 应用的渠道号
    public String channelId;

    // 分配给应用的Appid
    public String appId;

    public String deviceType;

    public int platformId;

    public Header(String version, String sdkVersion, String channelId,
            String appid, String deviceType) {
        // Default values are assigned first and then overwritten by the arguments, which are
        // stored without null checks; sdkType always ends as android and platformId as 10000.
        this.version = "";
        this.sdkType = "android";
        this.sdkVersion = "1.0";
        this.channelId = "";
        this.appId = "";
        this.deviceType = "";
        this.platformId = 10000;

        this.version = version;
        this.sdkType = "android";
        this.sdkVersion = sdkVersion;
        this.channelId = channelId;
        this.appId = appid;
        this.deviceType = deviceType;
        this.platformId = 10000;
    }

    public final JSONObject toJson() {
        JSONObject payload;
        try {
            payload = new JSONObject();
            payload.put("version", this.version);
            payload.put("sdkType", this.sdkType);
            payload.put("sdkVersion", this.sdkVersion);
            payload.put("channelId", this.channelId);
            payload.put("appId", this.appId);
            payload.put("deviceType", this.deviceType);
            // The platform id is written under the key platID, which differs from the field name.
            payload.put("platID", this.platformId);
            return payload;
        } catch (Exception e) {
            Log.e("Header", "to jason fail why?", e);
            return null;
        }
    }
}
