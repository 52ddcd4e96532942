/*
 * Turns an Android NetworkInfo into a summary of connection flag, APN name, access point and a
 * coarse network type, built only through the static factory from. Mobile connections split into
 * MOBILE_3G or MOBILE_2G by radio subtype, Wi-Fi maps to WIFI, and all other types map to OTHERS.
 * Equality compares this state without the raw info object.
 */
package com.fentenix.device;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 * 
 */

public final class NetworkState {
	/**
	 * 网络是否联结
	 */
	private boolean connected = false;
	/**
	 * APN名称
	 */
	private String apnName = null;

	private String getApnName() {
		// A null APN reads as empty, so equals can compare names without a null check.
		return apnName != null ? apnName : "";
	}

	/**
	 * 网络类型
	 */
	private NetworkType type = NetworkType.NONE;

	/**
	 * 接入点
	 */
	private AccessPoint accessPoint = AccessPoint.NONE;

	/**
	 * Shared result for a null NetworkInfo: disconnected, no APN, and type and access point NONE.
	 */
	private static final NetworkState EMPTY = new NetworkState(
			AccessPoint.NONE, NetworkType.NONE);

	private NetworkInfo info;

	/**
	 * 获取网络类型
	 * 
	 * @param info 网络信息
	 */
	public static NetworkState from(NetworkInfo info) {
		if (info == null) {
			return EMPTY;
		}

		NetworkState result = new NetworkState();
		result.connected = info.isConnected();
		// The extra info is taken as the APN name and also drives the access point lookup.
		result.apnName = info.getExtraInfo();
		result.accessPoint = AccessPoint.from(result.getApnName());

		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			result.type = NetworkType.WIFI;
			break;

		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
			int subType = info.getSubtype();

			boolean is3g = false;
			// The subtypes listed below, LTE included, count as MOBILE_3G; any other, e.g. GPRS or
			// EDGE, falls to MOBILE_2G.
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				/**
				 * lte/4g 
				 */
			case TelephonyManager.NETWORK_TYPE_LTE: 
														
				is3g = true;
				break;
			default:
				break;
			}

			result.type = is3g ? NetworkType.MOBILE_3G : NetworkType.MOBILE_2G;
			break;

		default:
			result.type = NetworkType.OTHERS;
			break;
		}

		result.info = info;
		return result;
	}

	private NetworkState() {
	}

	private NetworkState(AccessPoint accessPoint, NetworkType type) {
		super();
		this.accessPoint = accessPoint;
		this.type = type;
	}

	/**
	 * 是否连接
	 */
	public final boolean isConnected() {
		return connected;
	}

	/**
	 * 网络类型
	 */
	public final NetworkType getType() {
		return type;
	}

	/**
	 * 接入点
	 */
	public final AccessPoint getAccessPoint() {
		return accessPoint;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (o instanceof NetworkState) {
			// Only connected, type and APN name decide equality; access point and the stored
			// NetworkInfo are ignored.
			if (((NetworkState) o).connected != this.connected) {
				return false;
			}
			else if (!((NetworkState) o).type.equals(this.type)) {
				return false;
			}
			else if (!((NetworkState) o).getApnName().equals(this.getApnName())) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public final String toString() {
		return "NetworkState [connected=" + this.connected + ", apnName="
				+ this.apnName + ", type=" + this.type + ", accessPoint=" + this.accessPoint + "]";
	}
}
