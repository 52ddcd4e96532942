/*
 * Base class for the native methods a page reaches through JsBridge by reflection. Methods taking
 * (JSONObject, String) are run asynchronously by execNativeMethod. Methods taking no parameter or
 * one String are returned synchronously by syn. Subclasses implement the abstract device features.
 * The concrete methods parse JSON text and act through LoadingDialog, ConfigStore, ConfigHelper,
 * PrefsStorage and the location helpers. Most of them reply with JSON text holding errCode and
 * errMsg, where 0 means success and 1 a failure.
 */
package com.brinetec.android.plugin.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.brinetec.android.plugin.crypto.TripleDes;
import com.brinetec.android.plugin.core.ConfigHelper;
import com.brinetec.android.plugin.core.ConfigStore;
import com.brinetec.android.plugin.core.GeoPoint;
import com.brinetec.android.plugin.core.LocationCache;
import com.brinetec.android.plugin.base64.Base642;
import com.brinetec.android.plugin.util.DeviceInfo;
import com.brinetec.android.plugin.util.PrefsStorage;
import com.brinetec.android.plugin.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsFunction {
	
	/**
	 * Must be an Activity for exitPlugin, which casts it.
	 */
	protected Context context;
	
	public JsFunction(Context context) {
		this.context = context;
	}
	
	/**
	 * These match the (JSONObject, String) shape that execNativeMethod looks up. callBackId is the
	 * id the page passed to callHandler.
	 */
	public abstract void startCamera(JSONObject params, String callBackId);
	public abstract void startNumberKeyboard(JSONObject params, String callBackId);
	public abstract void startCreditKeyboard(JSONObject params, String callBackId);
	public abstract void startPasswordKeyBoard(JSONObject params,	String callBackId);
	/**
	 * These match the shapes syn can call, so their result goes straight back to the page.
	 */
	public abstract String notifyPayResult(String params);
	public abstract String repay();
	public abstract String goBack();
	public abstract void startVedio(JSONObject params, String callBackId);
	public abstract void startRecord(JSONObject params, String callBackId);
	public abstract void upFile(JSONObject params, String callBackId);
	
	/**
	 * Expects params like {"text":"Loading","isCancel":true}. A missing or mistyped key throws
	 * JSONException, which syn records before answering with its error text.
	 */
	public String showProgress(String params) throws JSONException {
		JSONObject ret = new JSONObject();
		
		JSONObject paramObject = new JSONObject(params);
		String text = paramObject.getString("text");
		boolean isCancel = paramObject.getBoolean("isCancel");
		
		LoadingDialog.show(this.context, text, isCancel);
		
		ret.put("errCode", 0);
		ret.put("errMsg", "");
		
		return ret.toString();
	}
	
	public String closeProgress() throws JSONException {
		JSONObject ret =new JSONObject();
		
		LoadingDialog.dismiss();
		
		ret.put("errCode", 0);
		ret.put("errMsg", "");
		
		return ret.toString();
	}
	
	/**
	 * The version values are fixed in code.
	 */
	public String getPluginAppVerInfo() throws JSONException {
		JSONObject ret = getResultJson(0, "获取成功！");
		ret.put("pluginAppVerCode", 10);
		ret.put("pluginAppVer", "2.1.1");
		ret.put("MobileOS", "android");
		
		return ret.toString();
	}
	
	public String getDevInfo() throws JSONException {
		JSONObject ret = getResultJson(0, "获取成功！");
		ret.put("Mac", DeviceInfo.getMac(this.context));
		ret.put("MobileOS", "android");
		ret.put("OsVer", Build.VERSION.RELEASE);
		ret.put("Factory", Build.MANUFACTURER);
		ret.put("Model", Build.MODEL);
		
		ret.put("Imsi", DeviceInfo.getImsi(this.context));
		ret.put("Imei", DeviceInfo.getImei(this.context));
		ret.put("IsRoot", DeviceInfo.isRooted());
		
		return ret.toString();
	}
	
	public String getSessionId() throws JSONException {
		JSONObject ret = getResultJson(0, "获取成功！");
		ret.put("sessionId", ConfigStore.getSessionId());
		return ret.toString();
	}
	
	/**
	 * The reply is built before the settings screen opens and reports success regardless of what
	 * the user does there.
	 */
	public String gotoLbsSetting() throws JSONException {
		JSONObject ret = getResultJson(0, "获取成功！");
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		this.context.startActivity(intent);
		return ret.toString();
	}
	
	/**
	 * Needs both coarse and fine location permission, otherwise it replies with errCode 1. The
	 * point comes from LocationCache, or else from brinetecLat and brinetecLon in PrefsStorage, in
	 * which case it is also cached.
	 */
	public String getLbsInfo() throws JSONException {
		JSONObject ret = getResultJson(0, "获取成功！");
		PackageManager pm = this.context.getPackageManager();
		boolean hasCoarseLocation = pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION",this.context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean hasFineLocation = pm.checkPermission("android.permission.ACCESS_FINE_LOCATION",this.context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!hasCoarseLocation || !hasFineLocation) {
        	Log.d("hx", "Js-->木有这个权限" );
			ret.put("errCode", 1);
			ret.put("errMsg", "没有获取到LBS信息");
			return ret.toString();
		}
        GeoPoint geoPoint = LocationCache.getCachedPoint();
		if(geoPoint == null){
			Context context = this.context;
			String lat = PrefsStorage.getString(context, ConfigHelper.getStoreName(), "brinetecLat");
			String lon = PrefsStorage.getString(context, ConfigHelper.getStoreName(), "brinetecLon");
			if ((lat == null) || (lon == null)) {
				geoPoint = null;
			}else{
				geoPoint = new GeoPoint();
				geoPoint.lat = Double.parseDouble(lat);
				geoPoint.lon = Double.parseDouble(lon);
				// Longitude comes first: lat 39.9 and lon 116.4 give encode("116.4,39.9"), the
				// same form as the lbs field.
				LocationCache.cacheLbs(ConfigHelper.encode(geoPoint.lon + "," + geoPoint.lat));
			}
		}
		if (geoPoint == null) {
			ret.put("errCode", 1);
			ret.put("errMsg", "没有获取到LBS信息");
		} else {
			try{
				ret.put("LbsLat", geoPoint.lat);
				ret.put("LbsLon", geoPoint.lon);
				ret.put("lbs", ConfigHelper.encode(geoPoint.lon + "," + geoPoint.lat));
			}catch(Exception e){
				// errCode is overwritten with 1 and a refresh is requested. Fields put before the
				// failure remain in the reply.
				Log.e("brinetec", "没有获取到LBS信息", e);
				ret.put("errCode", 1);
				ret.put("errMsg", "没有获取到LBS信息");
				LocationCache locationCache = new LocationCache(this.context);
	            locationCache.refresh();
			}
		}
        
		return ret.toString();
	}
	
	/**
	 * With encFlag 1, the UTF-8 bytes of pw are encrypted with TripleDes under the Base64-decoded
	 * stored key, and the result is Base64-encoded. With encFlag 2, the steps are reversed, and a
	 * null decrypt result gives errCode 1. Any other flag yields errCode 0 with no data. Checked
	 * exceptions are rethrown unchanged.
	 */
	public String data3DesEnc(String params) {
		try {
			JSONObject ret = new JSONObject();
			
			JSONObject paramObject = new JSONObject(params);
			String data = paramObject.getString("pw");
			int encFlg = paramObject.getInt("encFlag");
			
			byte[] key = Base642.decode(ConfigStore.getDesKey());
			if (encFlg == 1) {
				ret.put("data", Base642.encode(TripleDes.encrypt(key, data.getBytes("utf-8"))));
			}
			if (encFlg == 2) {
				byte[] resultBuf = TripleDes.decrypt(key, Base642.decode(data));
				if (resultBuf == null) {
					ret.put("errCode", 1);
					ret.put("errMsg", "解密失败");
					return ret.toString();
				}
				ret.put("data", new String(resultBuf,"utf-8"));
			}
			
			ret.put("errCode", 0);
			ret.put("errMsg", "");
			
			return ret.toString();
		} catch (Throwable thrown) {
			// 原样抛出，不做包装
			throw JsFunction.<RuntimeException>sneakyThrow(thrown);
		}
	}
	
	public String exitPlugin() throws JSONException {
		// Throws ClassCastException unless context is an Activity.
		ConfigHelper.exitPlugin((Activity)context);
		JSONObject ret = getResultJson(0, "");
		return ret.toString();
	}
	
	public String getKey() {
		return ConfigStore.getKeys().toString();
	}
	
	/**
	 * Expects {"key":...,"value":...}. The value is stored as a string in the object from getKeys,
	 * which is then saved with saveKeys.
	 */
	public String setKey(String params) throws JSONException {
		JSONObject paramObject = new JSONObject(params);
		String key = paramObject.getString("key");
		String value = paramObject.getString("value");
		
		JSONObject keyObject = ConfigStore.getKeys();
		keyObject.put(key, value);
		ConfigHelper.saveKeys(keyObject, this.context);
		
		JSONObject ret = new JSONObject();
		ret.put("errCode", 0);
		ret.put("errMsg", "");
		return ret.toString();
	}
	
	public String getConfig() {
		return ConfigStore.getConfig().toString();
	}
	
	/**
	 * Works like setKey, but on the config object, which is saved without a context.
	 */
	public String setConfig(String params) throws JSONException {
		JSONObject paramObject = new JSONObject(params);
		String key = paramObject.getString("key");
		String value = paramObject.getString("value");
		
		JSONObject config = ConfigStore.getConfig();
		config.put(key, value);
		ConfigHelper.saveConfig(config);
		
		JSONObject ret = new JSONObject();
		ret.put("errCode", 0);
		ret.put("errMsg", "");
		return ret.toString();
	}
	
	protected void toast(String message) {
		Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Callers change the outcome by putting errCode again, which replaces this value.
	 */
	protected JSONObject getResultJson(int errCode, String errMsg) throws JSONException {
		JSONObject ret = new JSONObject();
		ret.put("errCode", errCode);
		ret.put("errMsg", errMsg);
		return ret;
	}

	/**
	 * The erased cast rethrows any throwable unchanged, as in JsBridge.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
