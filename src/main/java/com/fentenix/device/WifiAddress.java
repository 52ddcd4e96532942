/*
 * Reads the MAC address and BSSID of the current Wi-Fi connection from WifiManager, reached
 * through GlobalInfo, using "N/A" as the marker for no connection info. The MAC is cached once
 * fetched, while the BSSID is re-read on every call.
 */
package com.fentenix.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Android WifiAddress
 * 
 */
public class WifiAddress {
	private static Object getWifiInfoOrDefault(Object def) {
		WifiInfo wifiInfo = null;

		WifiManager wm = (WifiManager) GlobalInfo.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			try {
				wifiInfo = wm.getConnectionInfo();
			}
			catch (Exception e) {
				wifiInfo = null;
			}

			if (wifiInfo != null) {
				return wifiInfo;
			}
		}

		return def;
	}

	static volatile String mac = null; // Mac地址

	private static String fetchMacAddress() {
		String result = null;

		synchronized (WifiAddress.class) {
			Object wifiInfo = getWifiInfoOrDefault("N/A");
			// Identity comparison works because getWifiInfoOrDefault returns the very default
			// object when no WifiInfo exists.
			if (wifiInfo != "N/A") {
				result = ((WifiInfo) wifiInfo).getMacAddress();
				if (result == null) {
					result = "N/A";
				}
			}
			// With no WifiInfo, result stays null, so mac stays null and the next getMacAddress3
			// call fetches again.
			mac = result;
		}
		return result;
	}

	//Mac地址
	public static String getMacAddress3() {
		if (mac == null) {
			synchronized (WifiAddress.class) {
				if (mac == null) {
					fetchMacAddress();
				}
			}
		}
		// Placeholder, all-zero and all-FF addresses are reported as null.
		if("N/A".equals(mac) || "00:00:00:00:00:00".equals(mac) || "FF:FF:FF:FF:FF:FF".equalsIgnoreCase(mac))
			return null;
		return mac;
	}

	static volatile String bssid = null; // BSSID

	public static String getBssid() {
		String result = null;

		synchronized (WifiAddress.class) {
			Object wifiInfo = getWifiInfoOrDefault("N/A");
			if (wifiInfo != "N/A") {
				result = ((WifiInfo) wifiInfo).getBSSID();
				if (result == null) {
					result = "N/A";
				}
			}
			bssid = result;
		}
		return result;
	}
}
