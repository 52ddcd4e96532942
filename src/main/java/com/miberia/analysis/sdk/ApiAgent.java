package com.miberia.analysis.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.miberia.analysis.sdk.common.CommonUtils;
import com.miberia.analysis.sdk.common.DeviceInfo;
import com.miberia.analysis.sdk.common.HttpPostClient;
import com.miberia.analysis.sdk.common.LogConfig;
import com.miberia.analysis.sdk.model.HttpResult;

import java.util.Map;

public class ApiAgent {

	private static Handler handler;
	public static String baseUrl = System.getProperty("miberia.stats.url", "http://sdk.stats.example/api");
	private static boolean uploadEnabled = true;
	public static boolean enabled = true;

	public static void init(Context context) {
		setBaseUrl(baseUrl);
		runInBackground(context);
	}

	public static void setBaseUrl(String baseUrl) {
		LogConfig.serverUrl = baseUrl;
	}

	public static void runInBackground(Context context) {
		if (handler == null) {
			HandlerThread handlerThread = new HandlerThread("UmsAgent");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		ClientDataTask task = new ClientDataTask(context);
		handler.post(task);

	}

	static void uploadClientData(Context context) {
		if (!uploadEnabled) {
			return;
		}
		Intent i = new Intent();
		context.sendBroadcast(i);
		Map parameters = DeviceInfo.collectDeviceInfo(context);
		CommonUtils.logMap(parameters);
		if (CommonUtils.isNetworkAvailable(context)) {
			String url = LogConfig.serverUrl + "/client/postClientData2";
			HttpResult httpResult = HttpPostClient.postForm(context, url,
					parameters);
			if (httpResult.isSuccess()) {
				System.out.println("skywalker success");

				Log.d("skywalker",
						"key : " + (String) parameters.get("appkey") + ": skywalker success");
			} else {
				System.out.println("skywalker fail : " + httpResult.getMessage());
				Log.d("skywalker", "skywalker fail : " + httpResult.getMessage());
			}
		}
	}
}
