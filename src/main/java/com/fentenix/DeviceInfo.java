/*
 * Holds process-wide device details in a lazily created singleton. The singleton keeps the
 * application context passed to init, and the device-id, model, OS-version and wlan0-address
 * getters compute a value once and cache it in a field. Context-backed calls such as getAndroidId,
 * registerReceiver and getSystemService return an empty string or null until init has run. Session
 * id and key are read from the static Sessions.Manager instead of stored state.
 */
package com.fentenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fentenix.utils.Logger;
import com.fentenix.utils.Session;
import com.fentenix.utils.Sessions;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceInfo {
	public static final String TAG = DeviceInfo.class.getSimpleName();
	private static volatile DeviceInfo instance;

	public static DeviceInfo getInstance() {

		// Double-checked locking: the volatile field lets later calls skip the lock, and the
		// second check inside the lock stops two racing threads from each creating an instance.
		if (instance == null) {
			synchronized (DeviceInfo.class) {
				if (instance == null) {
					instance = new DeviceInfo();
				}
			}
		}

		return instance;
	}

	public int mode = 0;

	private Context context;

	public String channelId = "";// 渠道编号

	public String extra = "";

	public static String getSessionId() {
		Session session = Sessions.Manager.getSession();
		// Gives an empty string when no session exists.
		return session != null ? session.getAccount().getId() : "";
	}

	public static String getSessionKey() {
		return Sessions.Manager.getSessionKey();
	}

	private String deviceId;

	private String model;

	private String osVersion;

	private String ipAddress;// 本地ip地址

	public final String getDeviceId() {
		if (deviceId != null) {
			return deviceId;
		}

		// Before init this service is null, so the call below throws, the catch stores "N/A" and
		// that placeholder is then cached like a real id.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			deviceId = telephonyManager.getDeviceId();
		}
		catch (Exception e) {
			deviceId = "N/A";
			Logger.error("get device id fail" + e.toString());
		}
		return deviceId;
	}

	public final String getAndroidId() {
		String androidId = "";
		if (context != null) {

			androidId = Settings.System.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (androidId == null) {
				androidId = "";
			}
		}
		return androidId;
	}

	/**
	 * 获取 wlan0 的 IPv4 地址
	 */
	private String getLocalIpv4() {
		// Only a found address is cached; a null result leaves the field null, so the next call
		// scans the interfaces again.
		if (ipAddress != null) {
			return ipAddress;
		}

		try {
			for (NetworkInterface networkInterface : Collections
					.list(NetworkInterface.getNetworkInterfaces())) {
				// Only the interface displayed as wlan0 is used, and its first IPv4 address wins;
				// IPv6 addresses are skipped.
				if (!networkInterface.getDisplayName().equals("wlan0")) {
					continue;
				}

				for (InetAddress inetAddress : Collections
						.list(networkInterface.getInetAddresses())) {
					if (inetAddress instanceof Inet4Address) {
						String ipv4 = inetAddress.getHostAddress();
						this.ipAddress = ipv4;
						return ipv4;
					}
				}
			}
		}
		catch (SocketException e) {
			Log.e(TAG, "getHardwareAddress fail", e);
			return null;
		}
		return null;
	}

	private String serial = null;

	public final Intent registerReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		if (context != null) {
			return context.registerReceiver(receiver, filter);
		}
		return null;
	}

	public final Object getSystemService(String name) {
		if (context != null) {
			return context.getSystemService(name);
		}
		return null;
	}

	public final void init(Context context) {
		// Keeping the application context rather than the caller's avoids holding an Activity for
		// the singleton's lifetime.
		this.context = context.getApplicationContext();
	}

	public final Context getContext() {
		return context;
	}

	/**
	 * 设置渠道
	 * 
	 */
	public final void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public final String getIpAddress() {
		// Offline gives an empty string, Wi-Fi gives the wlan0 IPv4 address (possibly null), and
		// any other connection gives the value of Sessions.Manager.identity.
		if (Sessions.Manager.isAvailable()) {
			if (Sessions.Manager.isWifi()) {
				return getLocalIpv4();
			}
			else {
				return Sessions.Manager.identity.getValue();
			}
		}
		else {
			// 当前未联网
			return "";
		}
	}

	public final String getModel() {
		if (model != null) {
			return model;
		}

		model = Build.MODEL;
		return model;
	}

	public final String getOsVersion() {
		if (osVersion != null) {
			return osVersion;
		}

		osVersion = Build.VERSION.RELEASE;
		return osVersion;
	}

	public final String getChannelId() {
		return this.channelId;
	}
}
