package com.dalreren.recharge.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtils {

	public static String getAPNType(Context context) {
		if (isNetworkConnected(context)) {
			if (isWiFiConnected(context)) {
				return "wifi";
			} else {
				return getType(context);
			}
		} else {
			return "none";
		}
	}

	public static String getDeviceId(Context context) {
		TelephonyManager tm = null;
		try {
			tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			return wifiInfo.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getStringByAssets(Context context, String fileName) {
		String result = "";
		InputStream is = null;
		InputStreamReader ir = null;
		BufferedReader reader = null;
		try {
			is = context.getResources().getAssets().open(fileName);
			ir = new InputStreamReader(is);
			reader = new BufferedReader(ir);
			String lineStr = "";
			while ((lineStr = reader.readLine()) != null) {
				result += lineStr.toString();
			}
		} catch (IOException e) {
			PayLog.printStackTrace(e);
		} finally {
			try {
				if (is != null) {
					is.close();
					ir.close();
					reader.close();
				}
			} catch (IOException e) {
				PayLog.printStackTrace(e);
			}

		}
		return result;
	}

	public static String getBrand() {
		return android.os.Build.BRAND;
	}

	public static String getWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth() + "";
	}

	public static String getHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight() + "";
	}

	public static String getType(Context context) {
		String type = "";
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			type = info.getExtraInfo();
		}
		return type;
	}

	public static boolean isMachRegex(String source, String regex) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(source);
		if (matcher.find()) {
			return true;
		}
		return false;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		}
		return false;
	}

	public static boolean isWiFiConnected(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return false;
			} else {
				NetworkInfo.State state = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState();
				if (state == NetworkInfo.State.CONNECTED) {
					return true;
				} else if (state == NetworkInfo.State.CONNECTING) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			PayLog.printStackTrace(e);
		}
		return false;
	}

	public static boolean checkNet(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void showToast(final int tipId, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, tipId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean isPhone(String source) {
		return isMachRegex(source, "1[0-9]{10}");
	}

}
