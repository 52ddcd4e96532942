package com.miberia.analysis.sdk.common;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.miberia.analysis.sdk.model.CellInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

@SuppressLint("NewApi")
public class DeviceInfo {

	public static String userIdKey = "userid";

	public static Map collectDeviceInfo(Context ctx) {


		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WindowManager wmg = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wmg.getDefaultDisplay().getMetrics(metrics);
		LocationManager lm = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();

		Map paraMap = new HashMap();
		try {
			paraMap.put("_json", "0");
			paraMap.put("sdk_version", LogConfig.sdkVersion);
			paraMap.put("appkey", CommonUtils.getAppKey(ctx));
			paraMap.put("promotionkey", CommonUtils.getPromotionKey(ctx));
			paraMap.put("os_version", CommonUtils.getOsVersion(ctx));
			paraMap.put("skywalkercode", CommonUtils.getDeviceUniqueId(ctx));
			paraMap.put("platform", "android");
			paraMap.put("deviceid", CommonUtils.getDeviceId4(ctx));
			paraMap.put(
					"android_id",
					Settings.Secure.getString(ctx.getContentResolver(),
							Settings.Secure.ANDROID_ID));
			paraMap.put("resolution",
					metrics.widthPixels + "x" + metrics.heightPixels);
			paraMap.put("ismobiledevice", "true");
			paraMap.put("phonetype", tm.getPhoneType() + "");
			paraMap.put("imsi", tm.getSubscriberId() + "");
			paraMap.put("network", CommonUtils.getNetworkName(ctx));
			paraMap.put("time", CommonUtils.getCurrentTime());
			paraMap.put("version", CommonUtils.getAppVersionName(ctx));
			paraMap.put("version_code", CommonUtils.getAppVersionCode(ctx) + "");
			paraMap.put(userIdKey, CommonUtils.getSavedIdentifier(ctx));
			paraMap.put("modulename", android.os.Build.PRODUCT);
			paraMap.put("fingerprint", android.os.Build.FINGERPRINT);
			paraMap.put("model", android.os.Build.MODEL);
			paraMap.put("manufacturer", android.os.Build.MANUFACTURER);
			paraMap.put("brand", android.os.Build.BRAND);
			paraMap.put("serial", android.os.Build.SERIAL);
			paraMap.put("devicename", android.os.Build.DEVICE);
			paraMap.put("wifimac", wm.getConnectionInfo().getMacAddress());
			paraMap.put("wifissid", wm.getConnectionInfo().getSSID());
			paraMap.put("isRoot", CommonUtils.isRooted() + "");
			paraMap.put("havebt", (blueadapter == null ? false : true) + "");
			paraMap.put("havewifi", CommonUtils.isWifiConnected(ctx) + "");
			paraMap.put("havegps", (lm == null ? false : true) + "");
			paraMap.put("havegravity", CommonUtils.hasSensor(ctx) + "");
			paraMap.put("isEmulator", CommonUtils.isEmulator() + "");
			paraMap.put("apps", getInstalledApps(ctx));
			paraMap.put("cpu", CommonUtils.getCpuInfo());
			CellInfo ci = CommonUtils.getCellInfo(ctx);
			paraMap.put("mccmnc", ci != null ? ci.mccMnc + "" : "");
			paraMap.put("cellid", ci != null ? ci.cid + "" : "");
			paraMap.put("lac", ci != null ? ci.lac + "" : "");
			paraMap.put("board", android.os.Build.BOARD);
			paraMap.put("manutime", android.os.Build.TIME + "");
			paraMap.put("manuid", android.os.Build.ID);
			paraMap.put("sdk_int", Build.VERSION.SDK_INT + "");
			paraMap.put("netoperator",
					CommonUtils.getNetworkOperator2(ctx));
			paraMap.put("netoperatorname",
					CommonUtils.getNetworkOperatorName2(ctx));
			String[] countryLanguage = CommonUtils.getCountryLanguage(ctx);
			paraMap.put("language", countryLanguage[1]);
			paraMap.put("country", countryLanguage[0]);
			paraMap.put("timezone", CommonUtils.getTimeZoneOffset(ctx) + "");
			paraMap.put("celltype", ci != null ? ci.cellType : "");
			paraMap.put("bluetooth", CommonUtils.getBluetoothMac(ctx));
			paraMap.put("network_name",
					CommonUtils.getNetworkSubtype(ctx));
			paraMap.put("iccid",
					CommonUtils.getSimSerialNumber2(ctx));
			paraMap.put("incremental",
					Build.VERSION.INCREMENTAL);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String sign = CommonUtils.signParams(paraMap);
		paraMap.put("skyWalkerSign", sign);

		return paraMap;
	}

	private static String getInstalledApps(Context ctx) {
		String apps = "";
		ArrayList<AppInfo> userApps = (ArrayList<AppInfo>) CommonUtils.getUserApps(ctx);
		for (AppInfo appInfo : userApps) {
			apps += appInfo.appName + ",";
		}
		return apps;
	}


}
