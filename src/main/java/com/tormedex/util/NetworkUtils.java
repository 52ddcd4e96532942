/*
 * Reports connectivity through ConnectivityManager. getNetworkType combines the checks: it returns
 * "none" when no network reports CONNECTED, "wifi" when the Wi-Fi network is connected, and
 * otherwise the active network's extra info string.
 */
package com.tormedex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

/**
 * 获取网络的一些信息
 *
 */
public class NetworkUtils {
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connMgr == null) {
				return false;
			}
			// A network of any type in the CONNECTED state is enough.
			NetworkInfo[] info = connMgr.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
		return false;
	}

	/**
	 * context 上下文对象 (判断wifi是否连接)
	 */
	public static boolean isWifiConnected(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return false;
			}
			// If there is no Wi-Fi NetworkInfo, this call throws and the catch gives false;
			// CONNECTING and every other state also give false.
			State wifiStates = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (wifiStates == State.CONNECTED) {
				return true;
			} else if (wifiStates == State.CONNECTING) {
				return false;
			}
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
		return false;
	}

	/**
	 * 获取网络类型
	 */
	public static String getNetworkType(Context context) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return "none";
		}
		if (NetworkUtils.isWifiConnected(context)) {
			return "wifi";
		} else {
			return getActiveNetworkExtra(context);
		}
	}

	public static String getActiveNetworkExtra(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns "" when there is no active or available network; a null value from getExtraInfo
		// is passed back as it is.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		String extra = "";
		if (info != null && info.isAvailable()) {
			extra = info.getExtraInfo();
		}
		return extra;
	}
}
