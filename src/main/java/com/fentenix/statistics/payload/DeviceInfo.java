/*
 * Builds a JSON object describing the current device from GlobalInfo values and the default
 * Locale; TraceSender places it under the DeviceInfo key of each upload.
 */
package com.fentenix.statistics.payload;

import android.util.Log;

import com.fentenix.device.GlobalInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息<br/>
 * 
 */
public final class DeviceInfo {
    /**
     * 将设备信息转换成JSON对象<br/>
     * 
     * @return 设备信息的JSON对象
     */
    public static JSONObject toJson() {
        JSONObject payload = new JSONObject();
        // A JSONException from any put makes the method return null rather than a partly filled
        // object.
        try {
            payload.put("deviceId", GlobalInfo.getDeviceId());
            payload.put("mac", GlobalInfo.getMacAddress());
            payload.put("TerminalId", GlobalInfo.getUniqueId());
            payload.put("model", GlobalInfo.getModel());
            payload.put("osVersion", GlobalInfo.getOsVersion());
            payload.put("screen", GlobalInfo.getScreenSize());
            // Country and language come from the default Locale at the time of the call, not from
            // GlobalInfo.
            payload.put("country", Locale.getDefault().getCountry());
            payload.put("language", Locale.getDefault().getLanguage());
            payload.put("timeZone", GlobalInfo.getTimeZone());
            payload.put("network", GlobalInfo.getNetworkType());
            payload.put("IMSI", GlobalInfo.getMacAddress());
            payload.put("cpuAbi", GlobalInfo.getCpuInfo());
            payload.put("diskSpace", GlobalInfo.getDiskInfo());
            payload.put("manufacturer", GlobalInfo.getManufacturer());
            payload.put("displayName", GlobalInfo.getBuildId());

        } catch (JSONException e) {
            Log.e("DeviceInfo", "to jason fail why?", e);
            return null;
        }

        return payload;
    }
}
