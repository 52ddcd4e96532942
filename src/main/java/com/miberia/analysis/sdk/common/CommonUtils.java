/*
 * Static helpers that gather device, app, network, telephony and locale facts and build request
 * signatures. Most of them return a fixed default string, an empty string, "Unknown", 0, false or
 * null instead of throwing when a permission, service, file or value is missing. getDeviceUniqueId
 * combines several of them: it reads a one-line .sys file from an internal directory and an
 * external one, both built by getSysDirPath, and copies whichever exists into the other location
 * with writeFile. If both are empty it falls back to getDeviceId4, and it returns the MD5 hex of
 * the result. Debug logging is gated on LogConfig.debug throughout.
 */
package com.miberia.analysis.sdk.common;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import com.miberia.analysis.sdk.model.CellInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonUtils {

	public static String getCurrentTime() {
		Date curDate = new Date();
		// A new formatter is built on each call, so no SimpleDateFormat instance, which is not
		// thread-safe, is shared between threads. The output uses the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(curDate);
	}

	public static String getSavedIdentifier(Context context) {
		String package_name = context.getPackageName();
		// The preferences file name includes the package name, so each host app keeps its own
		// identifier.
		SharedPreferences preferences = context.getSharedPreferences(
				"ums_agent_online_setting_" + package_name, Context.MODE_PRIVATE);
		// When nothing is stored under "identifier", the fixed 32-character default is returned.
		String sid = preferences.getString("identifier",
				"00000000000000000000000000000000");
		return sid;
	}

	/**
	 * 获取系统目录
	 * 
	 * @param context
	 * @param isSD
	 *            true,sd卡，false 内存卡
	 * @return
	 */
	public static String getSysDirPath(Context context, Boolean isSD) {

		// The same relative "android/system" path is appended to either root, so the internal and
		// external copies mirror each other.
		String sysPath = "android" + File.separator
				+ "system";

		if (isSD) {
			return Environment.getExternalStorageDirectory().getPath() + File.separator + sysPath;
		}
		// getFileStreamPath("") resolves to the app's private files directory, so the internal
		// path becomes <files dir>/android/system.
		return context.getFileStreamPath("").getAbsolutePath() + File.separator + sysPath;
	}

	/**
	 * 在内存卡或者SD卡中读取sys文件
	 * 
	 * @param context
	 * @param isSD
	 * @return
	 */
	public static String readSysFile(Context context, boolean isSD) {
		String sysFileName = ".sys";
		String sysFileDir = getSysDirPath(context, isSD);
		String retValue = null;
		File sysFile = new File(sysFileDir + File.separator + sysFileName);
		// The result is null when the file is absent, "" when it cannot be opened, and null when
		// it is empty. Callers use TextUtils.isEmpty, which treats all three alike.
		if (sysFile.exists()) {
			retValue = readFirstLine(sysFile.getPath());
		}
		return retValue;
	}

	/**
	 * Log 日志
	 * 
	 * @param msg
	 */
	public static void logDebug(String msg) {
		// The message is dropped entirely unless LogConfig.debug is set, and it always uses the
		// fixed "skywalker" tag.
		if (LogConfig.debug) {
			Log.d("skywalker", msg);
		}
	}

	/**
	 * 指定tag的Log
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logDebugWithTag(String tag, String msg) {
		if (LogConfig.debug) {
			Log.d(tag, msg);
		}
	}

	public static void writeFile(String filePath, String fileName, String content) {
		try {
			File sysFileDir = new File(filePath);
			// Missing parent directories are created first, because createNewFile fails when the
			// directory does not exist.
			if (!sysFileDir.exists()) {
				sysFileDir.mkdirs();
			}
			File sysFile = new File(filePath + File.separator + fileName);
			if (!sysFile.exists()) {
				sysFile.createNewFile();
			}
			// FileOutputStream truncates any existing file, so each call replaces the content
			// rather than appending. writeBytes keeps only the low eight bits of each char.
			DataOutputStream dataoutputstream = new DataOutputStream(new FileOutputStream(
					sysFile.getPath()));
			try {
				dataoutputstream.writeBytes(content);
			} finally {
				dataoutputstream.close();
			}
		} catch (Exception e) {
			// Failures are printed and swallowed, so callers cannot tell whether the file was
			// written.
			e.printStackTrace();
		}
	}

	@SuppressWarnings("rawtypes")
	public static void logMap(Map map) {
		String logString = "";
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			// Keys and values must be Strings; any other type throws ClassCastException from these
			// casts.
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			logString += key + " = " + value + "\n";
		}
		if (LogConfig.debug) {
			Log.d("skywalker", logString);
		}
	}

	public static boolean hasPermission(Context context, String permId) {
		// The permission is checked against this app's own package name, not the caller of the
		// app.
		if (context.getPackageManager().checkPermission(permId, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	public static String readFirstLine(String path) {
		String result = "";
		try {
			FileInputStream fin = new FileInputStream(path);
			DataInputStream in = new DataInputStream(new BufferedInputStream(fin));
			try {
				// DataInputStream.readLine returns null at end of stream, so an empty file yields
				// null while an unopenable file leaves result as "".
				result = in.readLine();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 签名参数
	 * 
	 * @param params
	 * @return
	 */
	public static String signParams(Map params) {
		// Entries are copied into a list so they can be sorted without touching the caller's map.
		List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
				params.entrySet());
		Collections.sort(infoIds, new ParamComparator());
		StringBuffer buffterSign = new StringBuffer();
		for (Iterator<Map.Entry<String, String>> it = infoIds.iterator(); it.hasNext();) {
			Map.Entry<String, String> infoID = it.next();
			String key = infoID.getKey();
			// Entries with a null or empty key are skipped. A null value is still appended, as the
			// text "null".
			if (!TextUtils.isEmpty(key)) {
				String value = infoID.getValue();
				buffterSign.append(key).append("=").append(value).append("&");
			}
		}
		// Example: with entries a=1 and b=2 in the order ParamComparator gives, the string is
		// "a=1&b=2&skywalkerSign", and its MD5 hex is returned.
		buffterSign.append("skywalkerSign");
		return md5(buffterSign.toString());
	}

	public static boolean isEmulator() {
		// The device counts as an emulator if any one of these build-property substring tests
		// matches. Note that "sdk" and "box" match anywhere in PRODUCT.
		boolean isEmulator = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion") || Build.PRODUCT.contains("box") || Build.PRODUCT.contains("sdk");
		if (isEmulator) {
			return isEmulator;
		} else {
			// These extra checks run only when every test above failed. Since isEmulator is false
			// here, the result equals the right-hand side.
			return isEmulator |= Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") || "google_sdk".equals(Build.PRODUCT);
		}
	}
	
	public static boolean isWifiConnected(Context context) {
		if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
			ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
				if (networkInfos != null) {
					for (int i = 0; i < networkInfos.length; i++) {
						// Every network the manager reports is scanned. Only one whose type name
						// is exactly "WIFI" and which is connected gives true.
						if (networkInfos[i].getTypeName().equals("WIFI") && networkInfos[i].isConnected()) {
							return true;
						}
					}
					return false;
				}
			}
		} else {
			if (LogConfig.debug) {
				Log.e("lost permission", "lost--->android.permission.ACCESS_WIFI_STATE");
			}
			return false;
		}
		// Reached when the connectivity service or its network array is null.
		return false;
	}
	
	public static final String md5(String inStr) {
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the same text could hash differently
			// under another default charset.
			md5.update(inStr.getBytes());
			byte[] digest = md5.digest();
			for (int i = 0; i < digest.length; i++) {

				// Masking with 0xFF stops sign extension of negative bytes. For example, byte -1
				// becomes 255, giving "ff", where toHexString(-1) alone would give "ffffffff".
				String str = Integer.toHexString(0xFF & digest[i]);
				// Single-digit values get a leading zero, so byte 10 gives "0a" and the digest is
				// always 32 lowercase hex characters.
				while (str.length() < 2) {
					str = "0" + str;
				}
				sb.append(str);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only if MD5 is unavailable, in which case the result is "".
		return sb.toString();
	}

	/**
	 * 检测是否获得root权限
	 * 
	 * @return
	 */
	public static boolean isRooted() {
		try {
			// Returns true if an su binary exists in either of the two listed system directories.
			// An exception thrown by File.exists is treated as not rooted.
			if (new File("/system/bin/su").exists()) {
				return true;
			}
			if (!new File("/system/xbin/su").exists()) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Both permissions must be granted. Otherwise the result is false and the connectivity
		// service is never queried.
		if (hasPermission(context, "android.permission.INTERNET")
				&& hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
			ConnectivityManager mger = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = mger.getActiveNetworkInfo();
			// Only the active network is considered, and isAvailable is tested rather than
			// isConnected.
			if (info != null && info.isAvailable()) {
				return true;
			} else {
				if (LogConfig.debug) {
					Log.e("error", "Network error");
				}
				return false;
			}
		} else {
			if (LogConfig.debug) {
				Log.e(" lost  permission", "lost----> android.permission.INTERNET");
			}
			return false;
		}
	}

	/**
	 * 获取cpu信息
	 * 
	 * @return
	 */
	public static String getCpuInfo() {
		String cpuInfoPath = "/proc/cpuinfo";
		String line = null;
		try {
			FileReader fr = new FileReader(cpuInfoPath);
			if (fr != null) {
				try {
					BufferedReader reader = new BufferedReader(fr, 1024);
					try {
						line = reader.readLine();
						// Lines are read until the first one starting with "Processor", "model
						// name" or "Hardware"; if none matches, line ends as null.
						while (line != null && !line.startsWith("Processor") && !line.startsWith("model name")
								&& !line.startsWith("Hardware")) {
							line = reader.readLine();
						}
					} finally {
						reader.close();
						fr.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
		}
		if (line != null) {
			// The text after the first colon is kept. For example, "Processor\t: ARMv7 rev 1"
			// gives "ARMv7 rev 1". With no colon, indexOf gives -1, begin becomes 0 and the whole
			// line is trimmed.
			int begin = line.indexOf(':') + 1;
			int end = line.length();
			return line.substring(begin, end).trim();
		}
		return "";
	}

	/**
	 * 获取appkey
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppKey(Context context) {
		if (context == null)
			return "00000000000000000000000000000000";
		try {
			// manifest.xml meta-data读取
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo != null) {
				// The key is read from the manifest's application meta-data. A missing metaData
				// bundle throws NullPointerException, which the catch below turns into the
				// default.
				String appkey = appInfo.metaData.getString("E9W_APPKEY");
				if (appkey != null) {
					return appkey.toString();
				} else if (LogConfig.debug) {
					Log.e("UmsAgent",
							"Could not read E9W_APPKEY meta-data from AndroidManifest.xml.");
				}
			}
		} catch (Exception e) {
			if (LogConfig.debug) {
				Log.e("UmsAgent",
						"Could not read E9W_APPKEY meta-data from AndroidManifest.xml.");
				e.printStackTrace();
			}
			return "00000000000000000000000000000000";
		}
		return "00000000000000000000000000000000";
	}

	/**
	 * 获取手机系统版本号
	 * 
	 * @return 手机系统号码
	 */
	public static String getOsVersion(Context context) {
		// Only Build.VERSION.RELEASE is used; the context parameter is not read.
		String osVersion = android.os.Build.VERSION.RELEASE;
		if (osVersion != null) {
			if (LogConfig.debug) {
				CommonUtils.logDebugWithTag("android_osVersion", "OsVerson" + osVersion);
			}
			return osVersion;
		} else {
			if (LogConfig.debug) {
				Log.e("android_osVersion", "OsVerson get failed");
			}
			return null;
		}
	}

	/**
	 * 获取手机的唯一标识
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId4(Context context) {
		String deviceId = "00000000000000000000000000000000";
		if (context == null) {
			return deviceId;
		}
		
		// Without READ_PHONE_STATE the default is returned before TelephonyManager is touched.
		if (!CommonUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
			if (LogConfig.debug) {
				Log.e("lost permissioin", "lost----->android.permission.READ_PHONE_STATE");
			}
			return deviceId;
		}
		
		if (hasPhoneStatePermission(context)) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		}
		
		// A null device id from the telephony service is also mapped to the fixed default, so
		// callers never receive null.
		if (deviceId == null) {
			if (LogConfig.debug) {
				Log.e("commonUtil", "deviceId is null");
			}
			return "00000000000000000000000000000000";
		} else {
			if (LogConfig.debug) {
				CommonUtils.logDebugWithTag("commonUtil", "deviceId:" + deviceId);
			}
			return deviceId;
		}

	}

	public static boolean hasPhoneStatePermission(Context context) {
		boolean retValue = (context.getPackageManager().checkPermission(
				Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
		return retValue;
	}

	/**
	 * 收集基站信息 基站信息
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */

	public static CellInfo getCellInfo(Context context) throws Exception {
		try {
			CellInfo basicInfo = new CellInfo();
			TelephonyManager basicManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation location = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getCellLocation();
			// GSM locations give lac and cid directly. Any other kind is parsed from its toString
			// text with brackets removed and split on commas, taking field 0 as cid and field 3 as
			// lac.
			int type = basicManager.getCellLocation() instanceof GsmCellLocation ? 1 : 2;
			if (type == 1) {
				GsmCellLocation gsmLocation = (GsmCellLocation) location;
				int cid = gsmLocation.getCid();
				basicInfo.lac = gsmLocation.getLac() + "";
				basicInfo.cid = cid + "";
			} else {
				String[] location_segs = location.toString().replace("[", "").replace("]", "")
						.split(",");
				basicInfo.cid = location_segs[0];
				basicInfo.lac = location_segs[3];
			}
			if (location == null) {
				if (LogConfig.debug) {
					Log.e("GsmCellLocation Error", "GsmCellLocation is null");
				}
				return null;
			}

			String operator = basicManager.getNetworkOperator();
			// The operator string splits as the first three digits for MCC and the rest for MNC.
			// For example, "31026" gives mcc 310, mnc 26 and mccMnc 31026.
			int mcc = Integer.parseInt(operator.substring(0, 3));
			int mnc = Integer.parseInt(operator.substring(3));
			basicInfo.mcc = mcc;
			basicInfo.mccMnc = Integer.parseInt(operator);
			basicInfo.mnc = mnc;
			return basicInfo;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 设备是否支持传感器
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasSensor(Context context) {
		SensorManager sensormag = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Returns true whenever the sensor service exists; no particular sensor type is checked.
		if (sensormag == null) {
			return false;
		}
		return true;
	}

	/**
	 * 获取app的版本
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "00000000000000000000000000000000";
		if (context == null) {
			return versionName;
		}
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			// If getPackageInfo throws, versionName still holds the default, so the default is
			// also what the catch path returns.
			versionName = packageInfo.versionName;

			if (versionName == null || versionName.length() <= 0) {
				return "00000000000000000000000000000000";
			}
		} catch (Exception e) {
			if (LogConfig.debug) {
				Log.e("UmsAgent", "Exception", e);
			}
		}
		return versionName;
	}

	/**
	 * 获取app的版本code
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppVersionCode(Context context) {
		int versionCode = 0;
		try {
			// Returns 0 when the package cannot be found.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getNetworkName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo == null || TextUtils.isEmpty(activeNetInfo.getTypeName()))
			return "";
		String networkName = activeNetInfo.getTypeName().toLowerCase();
		// Wi-Fi returns "wifi". Any other active type returns the mobile network's extra info,
		// which may be null, or the lowercased type name when no mobile NetworkInfo exists.
		if (!networkName.equals("wifi")) {
			activeNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (activeNetInfo == null)
				return networkName;
			networkName = activeNetInfo.getExtraInfo();
			return networkName;
		}
		return networkName;
	}

	/**
	 * 获取推广标识 通过读取assets中images目录下的以"_e9w_"开头的文本文件名列表, 得到推广标识.<br>
	 * 若推广包不存在,则返回00000000000000000000000000000000.
	 * 
	 * @param context
	 * @return
	 */
	public static String getPromotionKey(Context context) {

		if (context == null) {
			return "00000000000000000000000000000000";
		}
		try {
			String[] strs = context.getResources().getAssets().list("images");
			for (String s : strs) {
				// The first asset in "images" whose name starts with "_e9w_" and has text after
				// that prefix wins. For example, "_e9w_abc" gives "abc".
				if (s.startsWith("_e9w_")) {
					s = s.substring("_e9w_".length());
					if (!TextUtils.isEmpty(s)) {
						// e9w推广渠道标识
						SharedPreferences.Editor sharedata = context.getSharedPreferences(
								"agent", Context.MODE_PRIVATE).edit();
						sharedata.putString("promotion_key", s);
						// The key is saved under "promotion_key" so later calls still return it
						// after the asset is gone.
						sharedata.commit();
						return s;
					}
				}
			}
			String savedKey = context
					.getSharedPreferences("agent",
							Context.MODE_PRIVATE).getString("promotion_key", "");
			// With no matching asset, the last saved key is returned, or the default if none was
			// ever saved.
			return TextUtils.isEmpty(savedKey) ? "00000000000000000000000000000000" : savedKey;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "00000000000000000000000000000000";
	}

	/**
	 * 获取手机唯一标识
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceUniqueId(Context context) {
		String internalSysInfo = readSysFile(context, false);
		String sdSysInfo = readSysFile(context, true);
		String deviceId = "";
		if (!TextUtils.isEmpty(internalSysInfo)) {
			deviceId = internalSysInfo;
			if (TextUtils.isEmpty(sdSysInfo)) {
				// The internal copy is the source of truth. It is copied to external storage only
				// when the external file is empty or missing.
				writeFile(getSysDirPath(context, true), ".sys", deviceId);
			}
		} else {
			if (!TextUtils.isEmpty(sdSysInfo)) {
				deviceId = sdSysInfo;
				// When only the external copy exists, it is restored into internal storage.
				writeFile(getSysDirPath(context, false), ".sys", deviceId);
			} else {
				deviceId = getFallbackDeviceId(context);
				// The fixed default is never written to disk, so a later call that obtains a real
				// device id can still persist it.
				if (!"00000000000000000000000000000000".equals(deviceId)) {
					writeFile(getSysDirPath(context, true), ".sys", deviceId);
					writeFile(getSysDirPath(context, false), ".sys", deviceId);
				}
			}
		}

		// The stored raw id is hashed on every call, so callers receive a 32-character hex digest
		// and never the raw id.
		return md5(deviceId);

	}

	/**
	 * 同getDeviceId4 获取失败后最后的选择
	 * 
	 * @param context
	 * @return
	 */
	public static String getFallbackDeviceId(Context context) {
		return getDeviceId4(context);
	}

	public static ArrayList getUserApps(Context context) {
		PackageManager pm = context.getPackageManager();
		ArrayList userApps = new ArrayList();
		List packages = pm.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = (PackageInfo) packages.get(i);
			// skip system apps
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				AppInfo appInfo = new AppInfo();
				appInfo.appName = packageInfo.applicationInfo.loadLabel(pm).toString();

				appInfo.packageName = packageInfo.packageName;

				userApps.add(appInfo);
			}
		}
		return userApps;
	}

	public static String getNetworkOperator2(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Returns whatever TelephonyManager reports, and "Unknown" only if the lookup throws.
			String networkOperator = manager.getNetworkOperator();
			return networkOperator;
		} catch (Exception e) {
			return "Unknown";
		}
	}

	public static String getNetworkOperatorName2(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperator = manager.getNetworkOperatorName();
			return networkOperator;
		} catch (Exception e) {
			return "Unknown";
		}
	}

	public static String[] getCountryLanguage(Context context) {
		String[] argOfCL = new String[2];
		try {
			// Element 0 is the country and element 1 is the language. If an exception occurs
			// before the "Unknown" substitution, null entries can be returned.
			Locale locale = getLocale(context);
			if (locale != null) {
				argOfCL[0] = locale.getCountry();
				argOfCL[1] = locale.getLanguage();
			}

			if (TextUtils.isEmpty(argOfCL[0])) {
				argOfCL[0] = "Unknown";
			}

			if (TextUtils.isEmpty(argOfCL[1])) {
				argOfCL[1] = "Unknown";
			}

			return argOfCL;
		} catch (Exception e) {
			return argOfCL;
		}
	}

	private static Locale getLocale(Context context) {
		Locale locale = null;
		try {

			Configuration config = new Configuration();
			config.setToDefaults();
			// The system-wide configuration locale is read into config. Any exception, or a null
			// locale, falls back to Locale.getDefault.
			android.provider.Settings.System.getConfiguration(context.getContentResolver(), config);
			if (config != null) {
				locale = config.locale;
			}
		} catch (Exception e) {
		}

		if (locale == null) {
			locale = Locale.getDefault();
		}

		return locale;
	}

	public static int getTimeZoneOffset(Context context) {
		try {
			Locale locale = getLocale(context);
			// The locale only shapes the calendar; the time zone is the device default.
			Calendar calendar = Calendar.getInstance(locale);
			if (calendar == null) {
				return 8;
			}
			// The raw offset ignores daylight saving and is truncated to whole hours by integer
			// division. For example, +5:30 (19800000 ms) gives 5 and -3:30 gives -3.
			int offset = calendar.getTimeZone().getRawOffset() / 3600000;
			return offset;
		} catch (Exception e) {
			return 8;
		}
	}

	public static String getBluetoothMac(Context context) {
		String brand = Build.BRAND;
		// For brand "TCT" on release "4.1.1" the adapter is not queried and null is returned.
		if ("4.1.1".equals(Build.VERSION.RELEASE) && "TCT".equals(brand)) {
			return null;
		}
		try {
			BluetoothAdapter bAdapt = BluetoothAdapter.getDefaultAdapter();
			if (bAdapt != null) {
				return bAdapt.getAddress();
			}
			return bAdapt.getAddress();

		} catch (Exception e) {
		}

		return null;
	}

	public static String getNetworkSubtype(Context context) {
		String networkClass = "";
		try {
			NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (ni != null) {
				networkClass = ni.getTypeName();
				// Non-Wi-Fi networks report their subtype name, such as "LTE", when one exists.
				// The result is "" when there is no active network or the lookup throws.
				if (!networkClass.equals("WIFI")) {
					if (ni.getSubtypeName() != null) {
						networkClass = ni.getSubtypeName();
					}
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return networkClass;
	}
	
	public static String getSimSerialNumber2(Context context){
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Unlike getDeviceId4, no permission check is made before this call.
		String sim = telManager.getSimSerialNumber();
		return sim;
	}


}
