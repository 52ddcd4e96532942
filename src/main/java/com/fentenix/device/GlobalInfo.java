/*
 * Provides static, process-wide environment lookups. init stores the context, derives the debug
 * flag from the app's debuggable flag and draws a fresh UUID; the getters then read system
 * services, Build fields, /proc/cpuinfo, storage state and network state. Several getters memoize
 * into public static fields on their first call, so later calls return the same value even if the
 * device changes. Network-dependent values come from NetworkUtil.instance, and getUniqueId hashes
 * the device id, Android id and network identity together.
 */
package com.fentenix.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.fentenix.device.crypto.MD5Helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Android 全局环境
 */

public final class GlobalInfo {
	private static Context context;

	public static String TAG = "Global";

	public static final Context getContext() {
		if (context == null) {
			Log.e(TAG, "Global's Context is NULL");
		}
		return context;
	}

	public static final Object getSystemService(String name) {
		if (context != null) {
			return context.getSystemService(name);
		}
		return null;
	}

	public static final void init(Context context) {
		// Unlike DeviceInfo.init, the context is stored as given and not converted to the
		// application context.
		GlobalInfo.context = context;
		try {
			// A failure reading the flag leaves debug off rather than aborting init.
			debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			if (debug) {
				Log.w("Global", "HEY MAN!! DEBUG is ON");
			}
		}
		catch (Exception e) {
			debug = false;
		}

		initialized = true;

		// Calling init again replaces the UUID and re-evaluates debug.
		uuid = UUID.randomUUID().toString();
	}

	public static final Looper getMainLooper() {
		if (context != null) {
			return context.getMainLooper();
		}
		return null;
	}

	public static final String getPackageName() {
		if (context != null) {
			return context.getPackageName();
		}
		return null;
	}

	public static final File getFilesDir() {
		if (context != null) {
			return context.getFilesDir();
		}
		return null;
	}

	public static String uuid = null;

	public static boolean initialized = false;

	/**
	 * 本次初始化的UUID
	 * 
	 */
	public static final String getUuid() {
		return uuid;
	}

	/**
	 * 是否初始化过
	 * 
	 */
	public static boolean isInitialized() {
		return initialized;
	}

	public static String deviceId;

	public static String getDeviceId() {
		if (deviceId != null) {
			return deviceId;
		}
		else {
			// Without a context the service lookup returns null, the call throws inside the try,
			// and "N/A" is cached as the id.
			TelephonyManager telephonyManager = (TelephonyManager) GlobalInfo
					.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				deviceId = telephonyManager.getDeviceId();
			}
			catch (Exception e) {
				deviceId = "N/A";
				Log.e(TAG, "get device id fail", e);
			}
			return deviceId;
		}
	}

	public static String wifiIp;

	public static String getNetworkName() {

		if (NetworkUtil.instance.isAvailable()) {
			// Every connection type NetworkUtil does not report as mobile, not only Wi-Fi, gets
			// the wlan0 IPv4 address, which may be null.
			if (!NetworkUtil.instance.isMobile()) {
				return getWifiIp();
			}
			else {
				return NetworkUtil.instance.identity.getValue();
			}
		}
		else {
			// 当前未联网
			return "";
		}
	}

	public static String screenSize;

	public static String getScreenSize() {
		if (screenSize != null) {
			return screenSize;
		}

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		// Width then height in pixels, e.g. "1080*1920"; the window service comes from the
		// context, so init must run first.
		screenSize = dm.widthPixels + "*" + dm.heightPixels;
		return screenSize;
	}

	/**
	 * 获取本地WIFI ip
	 */
	private static String getWifiIp() {
		if (wifiIp != null) {
			return wifiIp;
		}

		try {
			for (NetworkInterface networkInterface : Collections
					.list(NetworkInterface.getNetworkInterfaces())) {
				if (!networkInterface.getDisplayName().equals("wlan0")) {
					continue;
				}

				for (InetAddress inetAddress : Collections
						.list(networkInterface.getInetAddresses())) {
					if (inetAddress instanceof Inet4Address) {
						String ipv4 = inetAddress.getHostAddress();
						wifiIp = ipv4;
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

	public static String getNetworkType() {
		return NetworkUtil.instance.getState().getType().getName();
	}

	public static String getMacAddress() {
		return NetworkUtil.instance.getMacAddress();
	}

	/**
	 * CPU信息
	 */
	public static String cpuInfo;

	public static String getCpuInfo() {
		if (cpuInfo != null) {
			return cpuInfo;
		}

		String[] cpuInfo = { "", "" }; // 1-cpu型号 //2-cpu频率
		String[] parts;
		try {
			FileReader fstream = new FileReader("/proc/cpuinfo");
			BufferedReader reader = new BufferedReader(fstream, 8192);
			// The first line is "processor : 0" on most devices; the description is on a later line.
			String line = reader.readLine();
			// Stops at the first line naming the processor, model or hardware; if none matches,
			// line ends up null and the model stays empty.
			while (line != null && !line.startsWith("Processor") && !line.startsWith("model name")
					&& !line.startsWith("Hardware")) {
				line = reader.readLine();
			}
			// Text after the first colon is split on whitespace and rejoined with single spaces,
			// e.g. "model name : ARMv7  Processor rev 3" becomes "ARMv7 Processor rev 3 " with a
			// trailing space.
			parts = line == null ? new String[0] : line.substring(line.indexOf(':') + 1).trim().split("\\s+");
			for (int i = 0; i < parts.length; i++) {
				cpuInfo[0] = cpuInfo[0] + parts[i] + " ";
			}

			line = reader.readLine();
			parts = line == null ? new String[0] : line.split("\\s+");
			cpuInfo[1] += parts.length > 2 ? parts[2] : "";
			reader.close();
		}
		catch (IOException e) {
			Log.e(TAG, "getCpuInfo fail", e);
		}

		// Whatever was gathered, even an empty string after an IOException, is cached as non-null,
		// so later calls do not read the file again.
		GlobalInfo.cpuInfo = cpuInfo[0];
		return GlobalInfo.cpuInfo;
	}

	public static JSONObject diskInfo;

	public static JSONObject getDiskInfo() {
		try {
			if (diskInfo != null) {
				return diskInfo;
			}

			// The object is cached before it is filled, and both free-space figures stay frozen at
			// their first reading.
			diskInfo = new JSONObject();

			DiskSpace diskSpace = null;

			String sdCardState = Environment.getExternalStorageState();

			boolean mExternalStorageAvailable = Environment.MEDIA_MOUNTED
					.equals(sdCardState)
					|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdCardState);

			if (mExternalStorageAvailable) {
				diskSpace = DiskSpace.fromPath(Environment.getExternalStorageDirectory());
			}
			// External space counts only when storage is mounted, read-write or read-only;
			// otherwise 0 is stored.
			long sdiskspace = mExternalStorageAvailable ? diskSpace.getAvailable() : 0;

			// Before init getFilesDir is null, and DiskSpace.fromPath then reports 0 for internal
			// space.
			diskSpace = DiskSpace.fromPath(getFilesDir());
			long idiskspace = diskSpace.getAvailable();
			diskInfo.put("external", sdiskspace); // 外部存储（SDCARD）剩余空间
			diskInfo.put("innernal", idiskspace); // 内部存储（Phone Storage）剩余空间

			return diskInfo;
		}
		catch (Exception e) {
			Log.e(TAG, "get disk space fail", e);
			return null;
		}
	}

	public static String model;
	public static String manufacturer;
	public static String osVersion;

	public static String getModel() {
		if (model != null) {
			return model;
		}

		model = Build.MODEL;
		return model;
	}

	public static String getManufacturer() {
		if (manufacturer != null) {
			return manufacturer;
		}

		manufacturer = Build.MANUFACTURER;
		return manufacturer;
	}

	public static String getOsVersion() {
		if (osVersion != null) {
			return osVersion;
		}

		// Unlike DeviceInfo.getOsVersion, the result carries a prefix, e.g. "Android 9" for
		// release "9".
		osVersion = "Android " + Build.VERSION.RELEASE;
		return osVersion;
	}

	public static final String getBuildId() {
		return Build.DISPLAY;
	}

	public static String getTimeZone() {
		// Gives the short name of the default zone's standard time; daylight saving is not applied
		// here.
		return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
	}

	/*
	 * deviceId + android_id + identity 拼接后的 MD5
	 */
	public static String uniqueId;

	public static String getUniqueId() {
		if (uniqueId != null) {
			return uniqueId;
		}

		String androidId = "";
		if (GlobalInfo.context != null) {
			androidId = Settings.System.getString(GlobalInfo.context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (androidId == null) {
				androidId = "";
			}
		}

		// A null device id is appended as the text "null" by string concatenation, and the hash is
		// cached even then.
		String idString = GlobalInfo.getDeviceId() + androidId + NetworkUtil.instance.identity.getValue();
		String md5 = MD5Helper.encode32(idString);
		uniqueId = md5;
		return uniqueId;
	}

	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}
}
