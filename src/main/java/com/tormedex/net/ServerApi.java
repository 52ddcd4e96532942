/*
 * Builds and sends each client call to the book server and returns the raw reply text. Each public
 * method fills a "pri" value, usually a map and sometimes a list, array or string, and pairs it
 * with the "pub" map from getCommonParams. Both go to requestEncoded, requestSigned or
 * requestDecoded, which lead to executeHttpGzip. That method posts the JSON as form field "json"
 * and the call code as field "call" to AccountManager.getSourceIp(), and can record a server clock
 * offset and a cookie. Requests that get a reply back write a timing line through writeLog, and
 * several config calls also store their reply in the HTTP cache.
 */
package com.tormedex.net;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.HttpCacheInfo;
import com.tormedex.bean.RegisterParameter;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.Base64Utils;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.DeviceInfo;
import com.tormedex.util.JsonUtils2;
import com.tormedex.util.LogUtils;
import com.tormedex.util.NetworkUtils;
import com.tormedex.util.ServerTimeSync;
import com.tormedex.util.SvnInfoReader;
import com.tormedex.pay.mapping.UtilDalreren;
import com.dalreren.recharge.api.UtilRecharge;
import com.iss.net.HttpClient2;
import com.iss.net.http.HttpException;
import com.iss.net.http.HttpRequest2;
import com.iss.net.http.HttpRequest2.FormParam;
import com.iss.net.http.HttpRequest2.HeaderParam;
import com.iss.net.http.HttpResponse2;
import com.iss.util.AppUtil;
import com.iss.util.CryptoUtil;
import com.iss.util.HtmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;

/**
 * 服务器接口
 * 
 */
public class ServerApi {

	/**
	 * Holds the application context rather than the caller's context, so a long-lived ServerApi
	 * does not keep an Activity alive.
	 */
	protected Context appContext;
	/**
	 * One client per instance; every call here uses it for createRequest and execute.
	 */
	protected HttpClient2 httpClient;

	/**
	 * Last captured Set-Cookie value, shared by all later requests of this instance. Only a
	 * request made with the capture flag true writes it, and only requests made with that flag
	 * false send it as the Cookie header.
	 */
	private String cookie = null;

	/**
	 * Derives the log file tag from the package name. For example, "com.tormedex.reader" becomes
	 * "tormedex-reader". Every "com." occurrence is removed, not only a leading one. appTag is
	 * static, so the most recently constructed instance sets it for all instances.
	 */
	public ServerApi(Context context) {

		appContext = context.getApplicationContext();
		httpClient = new HttpClient2();
		appTag = DeviceInfo.getPackageName(context);
		if (appTag != null) {
			appTag = appTag.replace("com.", "");
			appTag = appTag.replace(".", "-");
		}

	}

	/**
	 * GZIP 压缩字符串，结果按 ISO-8859-1 转成字符串，失败时返回 null
	 */
	public static String compressToString(String json) {
		// Null and empty input come back unchanged, so "" stays "" and no gzip header is produced
		// for it.
		if (json == null || json.length() <= 0) {
			return json;
		} else {
			String compressString = null;
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				GZIPOutputStream gout = new GZIPOutputStream(out);
				// getBytes() uses the platform default charset, while decompressToString decodes
				// the inflated bytes as UTF-8.
				gout.write(json.getBytes());
				gout.close();
				// ISO-8859-1 maps each byte 0–255 to exactly one char, so the binary gzip output
				// fits in a String and converts back to the same bytes. An IOException leaves the
				// result null.
				compressString = out.toString("ISO-8859-1");
			} catch (IOException e) {
				LogUtils.printStackTrace(e);
			}
			return compressString;
		}
	}

	/**
	 * 发送请求并写耗时日志，ip 参数不参与请求
	 * 
	 * @param url
	 *            接口号
	 * @param data
	 *            请求数据
	 * @return 响应字符串
	 * @throws HttpException
	 */
	private String request(String ip, String url, HashMap data, boolean isNeedAddCookie, boolean isGz)
			throws HttpException {

		// The timer covers the whole call, including building the request and reading the body.
		long starttime = System.currentTimeMillis();

		String resjsonrtn = "";
		byte[] res = null;
		HttpException exceptionrtn = null;

		try {
			// executeHttpGzip returns null when offline or paused. new String(null) then throws,
			// and the caller gets an HttpException, so nothing empty is taken or cached as a reply.
			res = executeHttpGzip(AccountManager.getSourceIp(), url, data, isNeedAddCookie, isGz);
			try {
				resjsonrtn = new String(res);
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
				exceptionrtn = new HttpException("no response", e);
			}
		} catch (HttpException exception) {
			exceptionrtn = exception;
		}

		// Byte count for the log line; a null body counts as 0.
		int len = (res == null ? 0 : res.length);

		String logLine;
		if (exceptionrtn != null) {
			// For example, call "160" failing after 230 ms logs "c160,t=230ms,exception=(...)",
			// with the exception's toString inside the brackets.
			logLine = "c" + url + ",t=" + (System.currentTimeMillis() - starttime) + "ms" + ",exception=("
					+ exceptionrtn + ")";
		} else {
			// For example, call "160" answered in 230 ms with 1024 bytes logs
			// "c160,t=230ms,res=(1024)".
			logLine = "c" + url + ",t=" + (System.currentTimeMillis() - starttime) + "ms" + ",res=(" + len + ")";
		}
		writeLog(logLine);

		// The exception is rethrown only after the log line is written, so failures are logged as
		// well.
		if (exceptionrtn != null) {
			throw exceptionrtn;
		}

		return resjsonrtn;
	}

	/**
	 * 发送请求
	 * 
	 * @param data
	 * @return
	 * @throws HttpException
	 */
	private String requestSigned(String url, HashMap data, boolean isNeedAddCookie) throws HttpException {
		// Always posts to the source IP and never asks for a gzip response, unlike most
		// requestEncoded callers.
		return request(AccountManager.getSourceIp(), url, data, isNeedAddCookie, false);
	}

	/**
	 * 发送请求，isGz 为 true 时要求 gzip 响应
	 * 
	 * @param data
	 * @return
	 * @throws HttpException
	 */
	private String requestEncoded(String url, HashMap data, boolean isNeedAddCookie, boolean isGz)
			throws HttpException {
		return request(AccountManager.getSourceIp(), url, data, isNeedAddCookie, isGz);
	}

	/**
	 * Static variant that works from any Context. It builds a fresh map on each call, sets both
	 * "version" and "apiVersion" to the version name, URL-encodes the model, and adds "userTel"
	 * from the pay cookie when that cookie contains "userPhone=". It has no userId backup fallback
	 * and no clientHash, unlike the instance getCommonParams.
	 */
	public static HashMap getCommonParams(Context context) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		String version = AppUtil.getVersionName(context);
		AppPreferences appPreferences = AppPreferences.getInstance(context);
		String userId = appPreferences.getUserId();
		data.put("version", AppUtil.getVersionName(context));
		UtilDalreren instance = UtilDalreren.getDefault(context);
		String getccsCookie = instance.cookieToString(context);
		if (!TextUtils.isEmpty(getccsCookie) && getccsCookie.contains("userPhone=")) {
			System.out.println("uninstallToWeb");
			// userTel is the text between "userPhone=" and the next ";" in the cookie string, as
			// found by HtmlUtils.extractValue.
			data.put("userTel",
					HtmlUtils.extractValue(getccsCookie, "userPhone=", ";"));
		}

		data.put("apiVersion", version);
		data.put("userId", userId);
		data.put("channelCode", DeviceInfo.getChannel(context));
		data.put("channelFee", AppPreferences.getInstance(context)
				.getChannelFee());

		data.put("appCode", DeviceInfo.getProductName());
		data.put("model", urlEncode(DeviceInfo.getModel()));
		data.put("imsi", DeviceInfo.getImsi(context));
		data.put("imei", DeviceInfo.getDeviceId2(context));
		data.put("screen", DeviceInfo.getScreenWidth(context) + "x"
				+ DeviceInfo.getScreenHeight(context));
		data.put("os", DeviceInfo.getOsVersion());
		data.put("pname", DeviceInfo.getPackageName(context));
		data.put("apn", NetworkUtils.getNetworkType(context));
		data.put("dalreRenSupport", "2");

		SvnInfoReader instancereader = SvnInfoReader.getInstance(context);
		// clientAgent is added only when a revision can be read; otherwise the key is absent.
		if (instancereader != null && !TextUtils.isEmpty(instancereader.getRevision())) {
			data.put("clientAgent", "svnVer_" + instancereader.getRevision());
		}
		return data;
	}

	/**
	 * @param ip
	 *            请求地址
	 * @param url
	 *            接口号
	 * @param json
	 *            url参数
	 * @param geturlandcookie
	 *            保存服务器时间差以及COOKIE信息
	 * @return 响应内容，无网络或无响应时为 null
	 * @throws HttpException
	 */
	private byte[] executeHttp(String ip, String url, HashMap json, boolean geturlandcookie)
			throws HttpException {

		// When the device is offline or the pause preference is set, nothing is sent and null is
		// returned instead of an exception.
		if (!NetworkUtils.isNetworkAvailable(appContext)
				|| AppPreferences.getInstance(appContext).isGxbNetPause()) {
			return null;
		}

		HttpRequest2 request = httpClient.createRequest();
		// Uses the same two form fields as executeHttpGzip; the JSON text is built twice, once for
		// the field and once for the debug line.
		FormParam param = new FormParam("json", JsonUtils2.toJsonString(json));
		request.add(param);
		FormParam reqParam = new FormParam("call", url);
		request.add(reqParam);

		// This debug line contains the full JSON body, unlike executeHttpGzip, which logs only the
		// address and call code.
		String req = ip + "?" + "json" + "="
				+ JsonUtils2.toJsonString(json) + "&"
				+ "call" + "=" + url;
		LogUtils.logDebugWithTag("IshuguiRequest", req);
		// A capture request is sent without the stored cookie, so the cookie that gets stored is
		// the one the server sets in its reply.
		if (cookie != null && !geturlandcookie) {
			HeaderParam headerParam = new HeaderParam("Cookie", cookie);
			request.add(headerParam);
		}
		HttpResponse2 response = httpClient.execute(ip, request);
		// Taken after execute returns, so the offset compares the server's Date with the local
		// time the reply arrived.
		long starttime = System.currentTimeMillis();
		if (response == null) {
			return null;
		}
		byte[] res = response.getBody();
		if (geturlandcookie) {
			Map<String, ? extends List<String>> headers = response.getHeaders();
			if (headers != null) {
				try {
					// Lowercase "date" is tried first, then "Date". If neither exists, get returns
					// null, the resulting NullPointerException lands in the catch, and the offset
					// is reset to 0.
					if (headers.containsKey("date")) {
						ServerTimeSync.setTimeOffset(Date.parse(headers.get("date").get(0))
								- starttime);
					} else {
						ServerTimeSync.setTimeOffset(Date.parse(headers.get("Date").get(0)) - starttime);
					}
				} catch (Exception e) {
					ServerTimeSync.setTimeOffset(0L);
				}
				// Only the first Set-Cookie entry is kept, and it replaces any earlier cookie.
				List<String> cookieList = headers.get("Set-Cookie");
				if (cookieList != null && cookieList.size() > 0) {
					cookie = cookieList.get(0);
				}
			}
		}
		return res;
	}

	/**
	 * 发送请求并把 gzip 压缩的响应解压
	 * @param url
	 * @param data
	 * @param geturlandcookie
	 * @return
	 * @throws HttpException
	 */
	private String requestDecoded(String url, HashMap data, boolean geturlandcookie) throws HttpException {

		// Starts as "" and stays "" when the body is null or cannot be inflated, because those
		// errors are caught here and are not turned into an HttpException.
		String resjsonrtn = "";
		HttpException exceptionrtn = null;
		long starttime = System.currentTimeMillis();
		byte[] res = null;
		try {
			res = executeHttpGzip(AccountManager.getSourceIp(), url, data, geturlandcookie, false);
			try {
				// ISO-8859-1 turns each body byte into one char, and decompressToString turns
				// these back into the same bytes before inflating them.
				resjsonrtn = new String(res, "ISO-8859-1");
				resjsonrtn = decompressToString(resjsonrtn);
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
			}
		} catch (HttpException exception) {
			exceptionrtn = exception;
		}

		int len = (res == null ? 0 : res.length);

		String logLine;
		if (exceptionrtn != null) {
			logLine = "c" + url + ",t=" + (System.currentTimeMillis() - starttime) + "ms" + ",exception=("
					+ exceptionrtn + ")";
		} else {
			// "zres" is the byte count before inflating, for example "c139,t=80ms,zres=(512)".
			logLine = "c" + url + ",t=" + (System.currentTimeMillis() - starttime) + "ms" + ",zres=(" + len + ")";
		}
		writeLog(logLine);

		if (exceptionrtn != null) {
			throw exceptionrtn;
		}

		return resjsonrtn;
	}

	/**
	 * @param ip
	 *            请求地址
	 * @param url
	 *            接口号
	 * @param data
	 *            请求数据
	 * @param geturlandcookie
	 *            保存服务器时间差以及COOKIE信息
	 * @param isGzip
	 *            是否要求 gzip 响应
	 * @return 响应内容，无网络或无响应时为 null
	 * @throws HttpException
	 */
	private byte[] executeHttpGzip(String ip, String url, HashMap data, boolean geturlandcookie,
			boolean isGzip) throws HttpException {

		// Same offline and pause check as executeHttp: it returns null rather than throwing.
		if (!NetworkUtils.isNetworkAvailable(appContext)
				|| AppPreferences.getInstance(appContext).isGxbNetPause()) {
			return null;
		}

		String json = JsonUtils2.toJsonString(data);
		HttpRequest2 request = httpClient.createRequest();
		FormParam param = new FormParam("json", json);
		request.add(param);
		FormParam reqParam = new FormParam("call", url);
		request.add(reqParam);

		// Only the address and the call code reach the debug log here; the JSON body is left out.
		String req = ip + "?" + "call" + "=" + url;
		LogUtils.logDebugWithTag("IshuguiRequest", req);
		if (cookie != null && !geturlandcookie) {
			HeaderParam headerParam = new HeaderParam("Cookie", cookie);
			request.add(headerParam);
		}
		// This header is the only request difference from executeHttp; the body bytes are returned
		// exactly as HttpResponse2 gives them.
		if (isGzip) {
			HeaderParam headerParamgzip = new HeaderParam("Accept-Encoding", "gzip");
			request.add(headerParamgzip);
		}
		HttpResponse2 response = httpClient.execute(ip, request);
		// The offset is the server Date minus this time, so a Date 5 s ahead of the local clock at
		// arrival gives +5000 ms.
		long starttime = System.currentTimeMillis();
		if (response == null) {
			return null;
		}
		byte[] res = response.getBody();
		if (geturlandcookie) {
			Map<String, ? extends List<String>> headers = response.getHeaders();
			if (headers != null) {
				try {
					// A Date header missing under both spellings ends in the catch and gives an
					// offset of 0.
					if (headers.containsKey("date")) {
						ServerTimeSync.setTimeOffset(Date.parse(headers.get("date").get(0))
								- starttime);
					} else {
						ServerTimeSync.setTimeOffset(Date.parse(headers.get("Date").get(0)) - starttime);
					}
				} catch (Exception e) {
					ServerTimeSync.setTimeOffset(0L);
				}
				// A reply without Set-Cookie leaves the previously stored cookie in place.
				List<String> cookieList = headers.get("Set-Cookie");
				if (cookieList != null && cookieList.size() > 0) {
					cookie = cookieList.get(0);
				}
			}
		}
		return res;
	}

	/**
	 * Empty until a ServerApi has been constructed, so writeLog calls made before then go to
	 * ".../.log/_log.txt".
	 */
	private static String appTag = "";

	public static void writeLog(String log) {
		// For example, appTag "tormedex-reader" gives <external
		// storage>/.ishugui/.log/tormedex-reader_log.txt. The write itself is handed to
		// LogUtils.logAsync.
		String logpath = Environment.getExternalStorageDirectory() + "/" + ".ishugui/.log/" + appTag
				+ "_log.txt";
		LogUtils.logAsync(logpath, log);
	}

	/**
	 * 解压缩功能 将压缩后的字符串转成未压缩的串
	 */
	private static String decompressToString(String input) throws IOException {
		// Errors of any kind are swallowed, so corrupt or non-gzip input yields "" rather than an
		// exception.
		String out = "";
		if (input == null || input.length() <= 0) {
			return input;
		} else {
			try {
				ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
				// Reverses compressToString: ISO-8859-1 recovers the raw gzip bytes, one per char.
				GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(input.getBytes("ISO-8859-1")));
				// Reads in 20 KB chunks until read returns -1; the collected bytes are then
				// decoded as UTF-8 in one step.
				byte buffer[] = new byte[20 * 1024];
				while (true) {
					int count = in.read(buffer);
					if (count < 0)
						break;
					bytesOut.write(buffer, 0, count);
				}
				out = bytesOut.toString("utf-8");
			} catch (Throwable e) {
			}
		}
		return out;
	}

	/**
	 * For example, "Nexus 5" becomes "Nexus+5". On any exception, including one from a null value,
	 * the input is returned as is.
	 */
	private static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * 得到初始化的数据
	 * 
	 * @return 返回接口返回的结果
	 */
	public String fetchInitConfig() throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);

		String result = requestEncoded("160", data, true, true);

		// This cache row is written only when requestEncoded returned without throwing. url holds
		// the call code, and gmt_create holds the local time in milliseconds as text.
		HttpCacheInfo httpCacheInfo = new HttpCacheInfo();
		httpCacheInfo.url = "160";
		httpCacheInfo.response = result;
		httpCacheInfo.gmt_create = System.currentTimeMillis() + "";
		CatelogDao.saveHttpCache(appContext, httpCacheInfo);

		return result;
	}

	/**
	 * 获取支付配置
	 * 
	 * @return 返回接口返回的结果
	 */
	public String fetchPayConfig(Activity mActivity) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();
		AppPreferences appPreferences = AppPreferences.getInstance(mActivity);
		// Last saved share time, or "" when none has been stored.
		String sharetime = appPreferences.getString("share_time", "");
		priRequestData.put("paramtime", sharetime);
		priRequestData.put("vtv", "9");
		// The same address that request posts to also goes inside the private data.
		priRequestData.put("sourceIp", AccountManager.getSourceIp());
		priRequestData.put("v", "2");
		UtilDalreren payInterface = UtilDalreren.getDefault(appContext);
		// lastModify and payDexTime come from the pay module, and the reply goes back to it
		// through confMarkSetInfo.
		priRequestData.put("lastModify", payInterface.confGetLastModify(appContext));

		priRequestData.put("payDexTime", payInterface.getPayDexTime());
		priRequestData.put("czip", "0");
		data.put("pri", priRequestData);
		data.put("pub", pubRequestData);
		String result = requestEncoded("103", data, true, true);
		// Reached only on a successful reply; the raw reply string is passed on unparsed.
		payInterface.confMarkSetInfo(result);
		return result;
	}

	/**
	 * 获取支付信息
	 * @return 返回接口返回的结果
	 */
	public String fetchBookPayInfo(BookInfo bookInfo, String chapterIds, String chapterStatus)
			throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();
		priRequestData.put("bookId", bookInfo.bookid);
		priRequestData.put("payWay", bookInfo.payWay + "");
		priRequestData.put("chapterIds", chapterIds);
		// marketId is sent only when it contains non-whitespace text; otherwise the key is left
		// out.
		if (bookInfo.marketId != null && !TextUtils.isEmpty(bookInfo.marketId.trim())) {
			priRequestData.put("marketId", bookInfo.marketId);
		}
		priRequestData.put("defbook", bookInfo.isdefautbook + "");
		priRequestData.put("chapterStatus", chapterStatus);
		priRequestData.put("vtv", "9");
		UtilDalreren payInterface = UtilDalreren.getDefault(appContext);
		priRequestData.put("lastModify", payInterface.confGetLastModify(appContext));

		priRequestData.put("payDexTime", payInterface.getPayDexTime());
		priRequestData.put("czip", "0");

		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);

		String result = requestEncoded("113", data, true, true);
		payInterface.confMarkSetInfo(result);
		// Runs after confMarkSetInfo, so the pay module already holds this reply.
		payInterface.confCheckElseDown(appContext, 10L);
		return result;
	}

	/**
	 * 查询阅读页章节购买状态
	 * 
	 * @param bookInfo
	 * @param marketId
	 * @param chapterId
	 * @param chapterStatus
	 * @return
	 */

	public String fetchChapterBuyStatus(BookInfo bookInfo, String marketId, String chapterId,
			String chapterStatus) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap priRequestData = new HashMap();

		priRequestData.put("bookId", bookInfo.bookid);
		priRequestData.put("payWay", bookInfo.payWay + "");
		// Unlike fetchBookPayInfo, marketId is sent even when it is null or blank.
		priRequestData.put("marketId", marketId);
		priRequestData.put("chapterId", chapterId);
		priRequestData.put("chapterStatus", chapterStatus);
		priRequestData.put("defbook", bookInfo.isdefautbook + "");
		priRequestData.put("vtv", "9");
		priRequestData.put("v", "1");

		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("110", data, true, true);

	}

	/**
	 * 请求注册设备信息
	 * 
	 * @return 返回接口返回的结果
	 */
	public String registerDevice(RegisterParameter registerParameter) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();

		priRequestData.put("rCode",
				AppUtil.getVersionCode(appContext) + "");
		priRequestData.put("brand", registerParameter.brand);
		priRequestData.put("model", registerParameter.model);
		priRequestData.put("screenWidth", registerParameter.screenWidth);
		priRequestData.put("screenHeight", registerParameter.screenHeight);
		priRequestData.put("osVersion", registerParameter.osVersion);
		// Both a null and an empty IMSI are sent as "".
		if (TextUtils.isEmpty(registerParameter.imsi)) {
			priRequestData.put("imsi", "");
		} else {
			priRequestData.put("imsi", registerParameter.imsi);
		}
		priRequestData.put("channelCode", DeviceInfo.getChannel(appContext));
		priRequestData.put("channelFee", AppPreferences.getInstance(
				appContext).getChannelFee());
		priRequestData.put("imei", registerParameter.imei);
		priRequestData.put("macAddr", registerParameter.macAddr);
		priRequestData.put("deviceId", registerParameter.deviceId);

		UtilDalreren payInterface = UtilDalreren.getDefault(appContext);
		priRequestData.put("lastModify", payInterface.confGetLastModify(appContext));

		priRequestData.put("payDexTime", payInterface.getPayDexTime());
		priRequestData.put("czip", "0");
		priRequestData.put("vtv", "9");
		priRequestData.put("apkversion", "1");
		priRequestData.put("v", "2");

		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);

		String result = requestEncoded("101", data, true, true);
		// The reply reaches the pay module only when registration returns without throwing.
		payInterface.confMarkSetInfo(result);

		return result;
	}

	/**
	 * 得到设置配置
	 * 
	 * @return 返回接口返回的结果
	 */
	public String fetchSettingsConfig(Object unused) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		HashMap priRequestData = new HashMap();
		// vtv is "8" here, while the pay and status calls send "9".
		priRequestData.put("vtv", "8");
		data.put("pri", priRequestData);
		String result = requestEncoded("119", data, true, true);

		// Cached under call code "119", in the same way fetchInitConfig caches "160".
		HttpCacheInfo httpCacheInfo = new HttpCacheInfo();
		httpCacheInfo.url = "119";
		httpCacheInfo.response = result;
		httpCacheInfo.gmt_create = System.currentTimeMillis() + "";
		CatelogDao.saveHttpCache(appContext, httpCacheInfo);

		return result;
	}

	/**
	 * 根据图书Id查询书籍状态
	 * 
	 * @param bookId
	 * @param defBook
	 * @return
	 */
	public String fetchBookStatus(String bookId, int defBook) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();

		priRequestData.put("bookId", bookId);
		priRequestData.put("vtv", "9");

		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		// Although it is put after pri has been placed in data, it is still sent, because data
		// holds the same map object.
		priRequestData.put("defbook", defBook + "");
		return requestEncoded("157", data, true, true);
	}

	/**
	 * 根据图书类别获取列表
	 * 
	 * @param type
	 *            种类
	 * @param index
	 *            索引值
	 * @param totalNum
	 *            请求数据量
	 * @return 返回接口返回的结果
	 */
	public String fetchListByType(String type, String index, String totalNum) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();

		priRequestData.put("type", type);
		priRequestData.put("index", index);
		priRequestData.put("totalNum", totalNum);
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);

		return requestEncoded("167", data, true, true);
	}

	/**
	 * 请求书籍列表
	 * 
	 * @param listValue
	 * @param index
	 * @param totalNum
	 * @param listType
	 * @return
	 * @throws HttpException
	 */
	public String fetchListPage(String listValue, String index, String totalNum, String listType)
			throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();

		priRequestData.put("listValue", listValue);
		priRequestData.put("index", index);
		priRequestData.put("totalNum", totalNum);
		priRequestData.put("listType", listType);
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("161", data, true, true);

	}

	/**
	 * 上传页面时长日志
	 * 
	 * @param bsType
	 * @param channelType
	 * @param cssTime
	 * @param jsTime
	 * @param htmlTime
	 * @param pageUrl
	 * @return
	 */

	public String reportPageTimes(String bsType, String channelType, String cssTime,
			String jsTime, String htmlTime, String pageUrl) throws HttpException {
		// pageUrl goes only to the url parameter of getCommonParams and does not appear in the
		// request.
		HashMap pubRequestData = getCommonParams(pageUrl);
		HashMap priRequestData = new HashMap();
		priRequestData.put("bsType", bsType);
		priRequestData.put("channelType", channelType);
		priRequestData.put("cssTime", cssTime);
		priRequestData.put("jsTime", jsTime);
		priRequestData.put("htmlTime", htmlTime);
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		// Uses requestDecoded with capture on: the reply is expected to be gzip, and "" is
		// returned when it cannot be inflated.
		String result = requestDecoded("139", data, true);

		return result;
	}

	/**
	 * 以列表作为私有数据提交
	 * 
	 * @return 返回接口返回的结果
	 */
	public String fetchBatchStatus(ArrayList arraylist) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		// pri is the caller's list itself, serialized by JsonUtils2 as a JSON array.
		data.put("pri", arraylist);
		return requestEncoded("153", data, true, true);
	}

	public String fetchPayInfo(Map map) throws HttpException {
		HashMap data = new HashMap();
		data.put("pub", getCommonParams(""));
		// pri is the caller's map exactly as given; nothing is added to it.
		data.put("pri", map);
		return requestEncoded("143", data, true, true);
	}

	/**
	 * 上传 json 数组
	 * 
	 * @return 返回接口返回的结果
	 */
	public String uploadJsonArray(JSONArray array) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", array);
		return requestEncoded("121", data, true, true);
	}

	/**
	 * 意见反馈
	 */
	public void sendFeedback(String type, String constents) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap priRequestData = new HashMap();
		priRequestData.put("feedBackType", type);
		priRequestData.put("constents", constents);
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		// The reply is discarded; the caller learns of a failure only through a thrown
		// HttpException.
		requestEncoded("116", data, true, true);
	}

	public String fetchRechargeConfig() throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		String result = requestEncoded("165", data, true, true);

		// Cached under call code "165" only after a successful reply.
		HttpCacheInfo httpCacheInfo = new HttpCacheInfo();
		httpCacheInfo.url = "165";
		httpCacheInfo.response = result;
		httpCacheInfo.gmt_create = System.currentTimeMillis() + "";
		CatelogDao.saveHttpCache(appContext, httpCacheInfo);
		return result;
	}

	/**
	 * 请求充值信息
	 * @return 返回接口返回的结果
	 */
	public String fetchRechargeInfo(BookInfo bookInfo, String chapterIds, String rechargeStatus)
			throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();
		priRequestData.put("bookId", bookInfo.bookid);
		priRequestData.put("payWay", bookInfo.payWay + "");
		priRequestData.put("chapterIds", chapterIds);
		priRequestData.put("defbook", bookInfo.isdefautbook + "");
		priRequestData.put("vtv", "9");
		UtilDalreren payInterface = UtilDalreren.getDefault(appContext);
		priRequestData.put("lastModify", payInterface.confGetLastModify(appContext));
		priRequestData.put("payDexTime", payInterface.getPayDexTime());
		priRequestData.put("czip", "0");
		priRequestData.put("rechargeStatus", rechargeStatus);

		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		String result = requestEncoded("171", data, true, true);
		payInterface.confMarkSetInfo(result);
		// Same order as fetchBookPayInfo: mark the reply first, then run the check with 10L.
		payInterface.confCheckElseDown(appContext, 10L);

		return result;
	}

	/**
	 * 查询用户账户信息
	 * 
	 * @return
	 */
	public String fetchAccountInfo(Object unused) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("126", data, true, true);
	}

	/***
	 * 按照id拉取详情
	 * 
	 * @param type
	 * @param nId
	 * @return
	 */
	public String fetchDetailById(String type, String nId) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();
		priRequestData.put("type", type);
		priRequestData.put("id", nId);
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("145", data, true, true);

	}

	/**
	 * 搜索
	 * 
	 * @param tag
	 * @param index
	 * @param totalNum
	 * @return
	 * @throws HttpException
	 */
	public String searchBooks(String tag, String index, String totalNum) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();
		priRequestData.put("keyword", tag);
		priRequestData.put("index", index);
		priRequestData.put("totalNum", totalNum);
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("169", data, true, true);
	}

	/**
	 * 按书籍Id和章节Id查询，跳过任一为空的条目，全为空时返回空串
	 * 
	 * @param catelogInfos
	 * @return 返回接口返回的结果
	 */
	public String fetchCatalogStatus(ArrayList catelogInfos) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		// For example, three entries where the second has an empty catelogid give a pri list of
		// two maps, each holding "bookId" and "cId".
		ArrayList arrayList = new ArrayList();
		Iterator iterable = catelogInfos.iterator();
		while (iterable.hasNext()) {
			CatelogInfo catelogInfo = (CatelogInfo) iterable.next();
			String bookid = catelogInfo.bookid;
			String catelogid = catelogInfo.catelogid;
			if (TextUtils.isEmpty(bookid) || TextUtils.isEmpty(catelogid)) {
				continue;
			}
			HashMap data = new HashMap();
			data.put("bookId", bookid);
			data.put("cId", catelogid);

			arrayList.add(data);
		}
		// When no valid entry remains, no request is sent and no log line is written.
		if (arrayList.isEmpty()) {
			return "";
		}

		HashMap data = new HashMap();

		data.put("pub", pubRequestData);
		data.put("pri", arrayList);

		return requestEncoded("138", data, true, true);
	}

	/**
	 * 登录
	 * @param data
	 * @return
	 * @throws HttpException
	 */
	public String loginUser(Map data) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		Map priRequestData = new HashMap();
		HashMap requestData = new HashMap();

		// Both values must be Strings or null; any other type throws ClassCastException at these
		// casts.
		String cookies = (String) data.get("cookies");
		String password = (String) data.get("password");
		priRequestData.put("cookies", cookies);
		priRequestData.put("password", password);
		UtilDalreren payInterface = UtilDalreren.getDefault(appContext);
		// IMSI and IMEI here come from the pay module rather than from DeviceInfo, as they do in
		// the pub map.
		String imsi = payInterface.getIMSI(appContext);
		priRequestData.put("simCardNum", imsi);
		String imei = payInterface.getImei(appContext);
		priRequestData.put("imei", imei);

		requestData.put("pub", pubRequestData);
		requestData.put("pri", priRequestData);
		// requestSigned sends no Accept-Encoding gzip header.
		return requestSigned("128", requestData, true);
	}

	/**
	 * Returns the same map instance on every call and rewrites its keys in place. Keys written
	 * elsewhere stay in later requests unless rewritten here, such as
	 * anything netSign writes. clientAgent is rewritten only when a revision is available. The url
	 * argument is not used.
	 */
	public HashMap getCommonParams(String url) {
		String version = AppUtil.getVersionName(appContext);
		AppPreferences appPreferences = AppPreferences.getInstance(appContext);
		String userId = appPreferences.getUserId();
		if (commonParams == null) {
			commonParams = new HashMap();
		}
		// Falls back to the backup user ID when the stored one is null or empty.
		if (TextUtils.isEmpty(userId)) {
			userId = AppPreferences.getInstance(appContext).getUserIdBackup();
		}
		commonParams.put("apiVersion", version);
		// clientHash is the version name with a fixed suffix, passed through CryptoUtil.encrypt
		// and then Base64, so it changes only when the version name changes.
		String s = version + "123456";
		byte[] encodes = CryptoUtil.encrypt(s);
		String encodedClientHash = Base64Utils.encodeBase64(encodes);
		commonParams.put("clientHash", encodedClientHash);

		commonParams.put("userId", userId);
		commonParams.put("channelCode", DeviceInfo.getChannel(appContext));
		commonParams.put("channelFee", AppPreferences.getInstance(appContext)
				.getChannelFee());
		commonParams.put("appCode", DeviceInfo.getProductName());

		// Unlike the static getCommonParams, the model is put in without URL encoding.
		commonParams.put("model", DeviceInfo.getModel());
		commonParams.put("imsi", DeviceInfo.getImsi(appContext));
		commonParams.put("imei", DeviceInfo.getDeviceId2(appContext));
		commonParams.put("screen", DeviceInfo.getScreenWidth(appContext) + "x"
				+ DeviceInfo.getScreenHeight(appContext));
		commonParams.put("os", DeviceInfo.getOsVersion());
		commonParams.put("pname", DeviceInfo.getPackageName(appContext));
		commonParams.put("apn", NetworkUtils.getNetworkType(appContext));
		commonParams.put("dalreRenSupport", "2");
		SvnInfoReader instancereader = SvnInfoReader.getInstance(appContext);
		if (instancereader != null && !TextUtils.isEmpty(instancereader.getRevision())) {
			commonParams.put("clientAgent", "svnVer_" + instancereader.getRevision());
		}
		return commonParams;
	}

	/**
	 * Created on the first getCommonParams call and reused afterwards, so all requests from this
	 * instance share one pub map.
	 */
	private HashMap commonParams;

	/**
	 * 请求 159 接口并缓存结果，私有数据为空串
	 * 
	 * @return 返回接口返回的结果
	 */
	public String fetchCommonConfig() throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		new HashMap();
		data.put("pub", pubRequestData);
		// pri is an empty string here rather than a map.
		data.put("pri", "");
		String result = requestEncoded("159", data, true, true);

		HttpCacheInfo httpCacheInfo = new HttpCacheInfo();
		httpCacheInfo.url = "159";
		httpCacheInfo.response = result;
		httpCacheInfo.gmt_create = System.currentTimeMillis() + "";
		// Cached under "159" once requestEncoded has returned.
		CatelogDao.saveHttpCache(appContext, httpCacheInfo);
		return result;
	}

	public String fetchChapterContent(String bookId, String chapterId) throws HttpException {

		HashMap pubRequestData = getCommonParams("");
		Map priRequestData = new HashMap();
		priRequestData.put("bookId", bookId);
		priRequestData.put("chapterId", chapterId);
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("155", data, true, true);
	}

	public String fetchBookList(String page, String pageSize, String typeId) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();
		priRequestData.put("page", page);
		priRequestData.put("pageSize", pageSize);
		priRequestData.put("typeId", typeId);
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("163", data, true, true);
	}

	public String fetchConfirmConfig() throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();
		UtilDalreren payInterface = UtilDalreren.getDefault(appContext);
		priRequestData.put("lastModify", payInterface.confGetLastModify(appContext));

		priRequestData.put("payDexTime", payInterface.getPayDexTime());
		priRequestData.put("czip", "0");
		priRequestData.put("vtv", "9");
		priRequestData.put("rCode",
				AppUtil.getVersionCode(appContext) + "");
		priRequestData.put("channelCode", DeviceInfo.getChannel(appContext));
		priRequestData.put("apkversion", "1");
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		String result = requestEncoded("102", data, true, true);
		payInterface.confMarkSetInfo(result);
		return result;
	}

	/**
	 * 注意：在公共参数表的副本上改写
	 */
	public String logoutUser(String userId) throws HttpException {
		// These writes go into a copy of the shared map, so later requests do not carry them.
		Map pubRequestData = new HashMap(getCommonParams(""));
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();
		// These fixed values override what the shared map holds under the same keys; "status" is
		// added only for this call.
		pubRequestData.put("apiVersion", "10011");
		pubRequestData.put("clientHash", "10011");
		pubRequestData.put("clientAgent", "10011");
		pubRequestData.put("userId", userId);
		pubRequestData.put("status", "0");
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("127", data, true, true);
	}

	public String updateUserIntro(String code, String value) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		Map priRequestData = new HashMap();
		HashMap requestData = new HashMap();
		priRequestData.put("type", code);
		priRequestData.put("introduction", value);
		priRequestData.put("imei", DeviceInfo.getDeviceId2(appContext));
		requestData.put("pub", pubRequestData);
		requestData.put("pri", priRequestData);
		return requestEncoded("148", requestData, true, true);
	}

	/**
	 * 搜索
	 * 
	 * @param tag
	 * @param index
	 * @param totalNum
	 * @return
	 * @throws HttpException
	 */
	public String searchBooksHot(String tag, String index, String totalNum) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();
		priRequestData.put("keyword", tag);
		priRequestData.put("index", index);
		priRequestData.put("totalNum", totalNum);
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("168", data, true, true);
	}

	/**
	 * 请求 144 接口并缓存结果
	 * 
	 * @return 返回接口返回的结果
	 */
	public String fetchHomeConfig() throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap priRequestData = new HashMap();
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		String result = requestEncoded("144", data, true, true);

		HttpCacheInfo httpCacheInfo = new HttpCacheInfo();
		httpCacheInfo.url = "144";
		httpCacheInfo.response = result;
		httpCacheInfo.gmt_create = System.currentTimeMillis() + "";
		// Cached under "144" in the same way as the other config calls.
		CatelogDao.saveHttpCache(appContext, httpCacheInfo);
		return result;
	}

	/**
	 * 按关键字请求
	 * 
	 * @param key
	 * @return
	 * @throws HttpException
	 */
	public String fetchSearchHints(String key) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();
		priRequestData.put("keyword", key);
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("166", data, true, true);
	}

	public String fetchPageList(String index, String size) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap priRequestData = new HashMap();
		priRequestData.put("v", "1");
		priRequestData.put("pIndex", index);
		priRequestData.put("totalNum", size);
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("194", data, true, true);
	}

	public String uploadChapter(String bookId, String chapterId, String des) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		HashMap priRequestData = new HashMap();
		try {
			// compressToString signals an I/O failure by returning null, not by throwing, so the
			// catch covers only runtime errors. A null or empty des is sent unchanged but still
			// labelled "gzip".
			String zipStr = compressToString(des);
			priRequestData.put("chapterInfo", zipStr);
			priRequestData.put("chapterFormat", "gzip");
		} catch (Exception e) {
			priRequestData.put("chapterInfo", des);
		}
		priRequestData.put("bookId", bookId);
		priRequestData.put("chapterId", chapterId);

		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		// isGz is false, so this upload sends no Accept-Encoding gzip header.
		return requestEncoded("120", data, true, false);
	}

	public String fetchMainConfig() throws HttpException {
		HashMap pubRequestData = getCommonParams("");

		HashMap priRequestData = new HashMap();
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("105", data, true, true);
	}

	public String fetchBookStatusByIds(String bookIds) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		Map priRequestData = new HashMap();
		priRequestData.put("idStrs", bookIds);
		priRequestData.put("v", "9");
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("114", data, true, true);
	}

	/**
	 * 请求分页书籍列表
	 * 
	 * @param index
	 * @param totalNum
	 * @return
	 * @throws HttpException
	 */
	public String fetchPagedList(String index, String totalNum) throws HttpException {
		HashMap pubRequestData = getCommonParams("");

		HashMap priRequestData = new HashMap();
		// Uses the key pIndex, as fetchPageList does, where the other list calls use index.
		priRequestData.put("pIndex", index);
		priRequestData.put("totalNum", totalNum);
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("195", data, true, true);
	}

	/***
	 * 按照书籍Id，章节Id 拉取章节cid
	 * @param bookId
	 * @param chapterId
	 * @param cid
	 * @return
	 * @throws HttpException
	 */
	public String fetchChapterCid(String bookId, String chapterId, String cid) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		Map priRequestData = new HashMap();
		HashMap data = new HashMap();
		priRequestData.put("bookId", bookId);
		priRequestData.put("chapterId", chapterId);
		priRequestData.put("cid", cid);
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("154", data, true, true);
	}

	public String fetchBannerConfig() throws HttpException {
		HashMap pubRequestData = getCommonParams("");

		HashMap priRequestData = new HashMap();
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("125", data, true, true);
	}

	/**
	 * 根据图书Id获取图书信息
	 * 
	 * @param bookId
	 * @return
	 * @throws HttpException
	 */
	public String fetchBookInfo(String bookId) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		Map priRequestData = new HashMap();
		priRequestData.put("bookId", bookId);
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("117", data, true, true);
	}

	/**
	 * 公共参数先经 UtilRecharge 签名
	 */
	public String signAgreement(String type, String expand) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		// netSign receives the shared pub map itself, so anything it adds is sent in this request.
		UtilRecharge.getDefault().netSign(pubRequestData);
		HashMap priRequestData = new HashMap();
		priRequestData.put("type", type);
		priRequestData.put("expand", expand);
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("198", data, true, true);
	}

	/**
	 * 请求分页书籍列表
	 * 
	 * @param nid
	 * @param index
	 * @param totalNum
	 * @return
	 * @throws HttpException
	 */
	public String fetchNidList(String nid, String index, String totalNum) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		Map priRequestData = new HashMap();
		priRequestData.put("nid", nid);
		priRequestData.put("index", index);
		priRequestData.put("totalNum", totalNum);
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("162", data, true, true);
	}

	/**
	 * 请求 131 接口
	 * 
	 * @return 返回接口返回的结果
	 */
	public String fetchCategoryConfig() throws HttpException {
		HashMap pubRequestData = getCommonParams("");

		HashMap priRequestData = new HashMap();
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("131", data, true, true);
	}

	/**
	 * 向指定地址发送 137 请求，附带来源 IP
	 * 
	 * @return
	 */
	public String fetchIpRegion(String url) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		Map priRequestData = new HashMap();
		priRequestData.put("sourceIp", AccountManager.getSourceIp());
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);

		// The target is the url argument instead of the source IP, and the call code is fixed.
		String callCode = "137";
		long starttime = System.currentTimeMillis();
		String resjsonrtn = "";
		byte[] res = null;
		// Calls executeHttp with capture on, so the clock offset and the cookie are stored, and
		// neither a cookie nor a gzip header is sent. An HttpException from here propagates before
		// any log line is written.
		res = executeHttp(url, callCode, data, true);

		try {
			// A null body, as when offline, throws inside this try, so the method returns ""
			// instead of throwing.
			resjsonrtn = new String(res);
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
		int len = (res == null ? 0 : res.length);
		String logLine = "c" + callCode + ",t=" + (System.currentTimeMillis() - starttime) + "ms" + ",res=(" + len
				+ ")";
		writeLog(logLine);
		return resjsonrtn;
	}

	public String fetchRecommendConfig() throws HttpException {
		HashMap pubRequestData = getCommonParams("");

		HashMap priRequestData = new HashMap();
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		String result = requestEncoded("164", data, true, true);

		HttpCacheInfo httpCacheInfo = new HttpCacheInfo();
		httpCacheInfo.url = "164";
		httpCacheInfo.response = result;
		httpCacheInfo.gmt_create = System.currentTimeMillis() + "";
		// Cached under "164" only when the request succeeded.
		CatelogDao.saveHttpCache(appContext, httpCacheInfo);
		return result;
	}

	/**
	 * 获取图书详情
	 * 
	 * @return
	 */
	public String fetchBookDetail(String bookId) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		Map priRequestData = new HashMap();
		priRequestData.put("bookId", bookId);
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("129", data, true, true);
	}

	/**
	 * 获取简介
	 * 
	 * @param bookId
	 * @return 返回接口返回的结果
	 */
	public String fetchBookIntro(String bookId) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		Map priRequestData = new HashMap();
		priRequestData.put("bookId", bookId);
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("124", data, true, true);
	}

	/**
	 * 目录
	 * 
	 * @param bookId
	 * @return 返回接口返回的结果
	 */
	public String fetchBookChapters(String bookId) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		Map priRequestData = new HashMap();
		priRequestData.put("bookId", bookId);
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("156", data, true, true);

	}

	public String fetchDeviceCid(String cid) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		Map priRequestData = new HashMap();
		priRequestData.put("cid", cid);
		// IMSI and IMEI are already in pub; here they are repeated in pri next to cid.
		priRequestData.put("imsi", DeviceInfo.getImsi(appContext));
		priRequestData.put("imei", DeviceInfo.getDeviceId2(appContext));
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		return requestEncoded("136", data, true, true);
	}

	/**
	 * 根据图书ID列表请求
	 * 
	 * @param ids
	 * @return 返回接口返回的结果
	 */
	public String fetchBookStatusList(String ids) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap data = new HashMap();
		Map priRequestData = new HashMap();

		priRequestData.put("idStrs", ids);
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);

		return requestEncoded("170", data, true, true);
	}

	/**
	 * 追更：书有新章节时推送给本机
	 */
	public String followBook(String bookId, String chapterId, String clientId) throws HttpException {
		HashMap pubRequestData = getCommonParams("");
		HashMap priRequestData = new HashMap();
		priRequestData.put("bookId", bookId);
		priRequestData.put("chapterId", chapterId);
		priRequestData.put("cid", clientId);
		HashMap data = new HashMap();
		data.put("pub", pubRequestData);
		data.put("pri", priRequestData);
		// The call field carries this word as text rather than a numeric call code.
		return requestEncoded("followBook", data, true, true);
	}
}
