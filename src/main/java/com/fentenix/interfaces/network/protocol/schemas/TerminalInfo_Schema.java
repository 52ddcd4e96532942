package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.DeviceInfo;
import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/** Terminal fields added into a request Body: device id, model, OS version and IP, read when written. */
public class TerminalInfo_Schema extends ABSIO {

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		DeviceInfo device = DeviceInfo.getInstance();
		json.put("IMEI", device.getDeviceId());
		json.put("Model", device.getModel());
		json.put("OsVersion", device.getOsVersion());
		json.put("IP", device.getIpAddress());
		return json;
	}
}
