package com.fentenix.trace.payload;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The app that reports statistics ("AppInfo"): its package, version and app id. */
public class Reporter {
	private final String appId;
	private final String packageName;
	private String versionName = "";
	private int versionCode;

	public Reporter(Context context, String appId) {
		this.appId = appId;
		this.packageName = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (Exception e) {
			// unknown version
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("appId", appId);
		json.put("packageName", packageName);
		json.put("versionName", versionName);
		json.put("versionCode", versionCode);
		return json;
	}
}
