package com.fentenix.interfaces.network;

import android.os.Handler;
import android.os.Looper;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.framwork.Command;
import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.request.LoginReq;
import com.fentenix.interfaces.network.protocol.request.RegisterReq;
import com.fentenix.interfaces.network.protocol.request.SendSmsCodeReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPhoneSmsCodeReq;
import com.fentenix.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends protocol requests to the payment server: the encrypted envelope of Request.execute() plus
 * the command id "CmdID", POSTed as JSON. The reply (header keys at the top level plus "Body") is
 * handed to the callback on the main thread. The server address is the system property
 * {@link #SERVER_URL_PROPERTY}.
 */
public class HttpReqTask {
	public static final String SERVER_URL_PROPERTY = "fentenix.server.url";
	/** Command id of the phone SMS code check (its reply is header only). */
	public static final int VERIFY_SMS_CODE = 805;
	private static final int TIMEOUT = 15000;

	private static HttpReqTask instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized HttpReqTask getInstance() {
		if (instance == null) {
			instance = new HttpReqTask();
		}
		return instance;
	}

	public static String getServerUrl() {
		return System.getProperty(SERVER_URL_PROPERTY);
	}

	public void userAuth(LoginReq request, RequestCallback callback, boolean mostLogin) {
		send(Command.LoginReq, request, callback);
	}

	public void userRegister(RegisterReq request, RequestCallback callback) {
		send(Command.RegisterReq, request, callback);
	}

	public void sendSmsCode(SendSmsCodeReq request, RequestCallback callback) {
		send(Command.GetVerifyCodeReq, request, callback);
	}

	public void verifyPhoneSmsCode(VerifyPhoneSmsCodeReq request, RequestCallback callback) {
		send(VERIFY_SMS_CODE, request, callback);
	}

	/** Sends one request with the given command id; the callback hears of it on the main thread. */
	public void send(final int cmdId, final Request request, final RequestCallback callback) {
		callback.onPreExecute();
		new Thread("fentenix.HttpReqTask") {
			@Override
			public void run() {
				final JSONObject reply = post(cmdId, request);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.dismissPD();
						if (reply != null) {
							callback.onPostExeute(reply);
						} else {
							callback.onError(networkError());
						}
					}
				});
			}
		}.start();
	}

	private static JSONObject networkError() {
		JSONObject json = new JSONObject();
		try {
			json.put(ABSHeader.Ret_Code, ABSHeader.RETCODE_NETWORK_EXCEPTION);
		} catch (Exception e) {
			// a fresh object takes an int
		}
		return json;
	}

	private static JSONObject post(int cmdId, Request request) {
		String url = getServerUrl();
		HttpURLConnection connection = null;
		try {
			String envelope = request.execute();
			if (url == null || envelope == null) {
				Logger.error("request not sent, server: " + url);
				return null;
			}
			JSONObject json = new JSONObject(envelope);
			json.put(ABSHeader.Cmd_ID, cmdId);
			byte[] body = json.toString().getBytes("UTF-8");

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.error("server answered HTTP " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				content.write(buffer, 0, count);
			}
			in.close();
			return new JSONObject(content.toString("UTF-8"));
		} catch (Exception e) {
			Logger.error("request failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
