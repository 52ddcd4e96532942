/*
 * Connects a WebView's JavaScript to native code in both directions. Page calls enter through
 * callHandler, which posts a Message so that handleMessage runs execNativeMethod on this Handler's
 * thread. That method finds the target by reflection on the JsFunction given to setJsFunction. The
 * syn overloads instead return a string to the page at once. execJsMethod calls page functions and
 * parks a JsCallBack under a random id in mapJsCallBack until the page answers through
 * jsCallBackToNative. Failures are logged and appended to an error list in PrefsStorage.
 */
package com.brinetec.android.plugin.js;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinetec.android.plugin.core.ConfigHelper;
import com.brinetec.android.plugin.util.PrefsStorage;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge extends Handler{

	protected Map mapJsCallBack;
	/**
	 * Must be set before any page call arrives. Otherwise the reflective lookups throw
	 * NullPointerException, which gets recorded as an error.
	 */
	private JsFunction jsFunction;
	private WebView webView;
	private Context context;
	
	public JsBridge(Context c, WebView webview) {
		this.webView = webview;
		this.mapJsCallBack = Collections.synchronizedMap(new HashMap());
		this.context = c;
	}
	
	/**
	 * 添加一条错误信息到本地存储中
	 */
	private void addError(String errCode, String errMsg, Throwable err) {
		try {
			if (err != null) {
				Log.e("brinetec", String.format("错误码:%s,错误消息:%s", errCode, errMsg), err);
			} else {
				Log.e("brinetec", String.format("错误码:%s,错误消息:%s", errCode, errMsg));
			}

			JSONObject error = new JSONObject();
			error.put("errCode", errCode);
			error.put("errMsg", errMsg);
			error.put("errTime", new SimpleDateFormat("yyyyMMddHHmmss")
			.format(new Date()));
			if (err != null) {
				error.put("errDetail", err.getMessage());
			}
			String errInfo = PrefsStorage.getString(this.context, ConfigHelper.getStoreName(), "ErrorInfo");
			JSONArray errArray = new JSONArray();
			if (errInfo != null) {
				// A stored value that is not a JSON array throws JSONException here, so the new
				// entry is dropped.
				errArray = new JSONArray(errInfo);
			}
			errArray.put(error);

			PrefsStorage.putString(this.context, ConfigHelper.getStoreName(), "ErrorInfo", errArray
			.toString());
		} catch (JSONException e) {
			Log.e("brinetec", "记录错误信息出错！");
			}
	}

	/**
	 * Runs on the WebView's JavaScript thread. Posting the Message moves the reflective call to
	 * the Looper this Handler was created on, and the page gets no return value.
	 */
	@JavascriptInterface
	public void callHandler(String name, String params, String callBackId) {
		// 将调用信息封装成消息，交给Handler处理
		Message msg = new Message();
		Map map = new HashMap();
		map.put("name", name);
		map.put("params", params);
		map.put("callBackId", callBackId);
		msg.obj = map;

		sendMessage(msg);

	}
	
	
	/**
	 * A JSONObject arg is inserted as JSON text and a String as a quoted literal; any other type
	 * is dropped. For example, show with arg "hi" and a callback yields
	 * show("hi",function(data){...}). That function forwards undefined as null, objects as JSON
	 * text and other values unchanged, along with the new id.
	 */
	public void execJsMethod(String methodName, Object arg,
			JsCallBack callback) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("javascript:" + methodName + "(");
		if (arg != null) {
			if ((arg instanceof JSONObject))
				buffer.append(arg);
			else if ((arg instanceof String)) {
				buffer.append(JSONObject.quote((String) arg));
			} else
				arg = null;
		}
		if ((arg != null) && (callback != null)) {
			buffer.append(",");
		}
		if (callback != null) {
			String callBackId = UUID.randomUUID().toString();
			buffer.append("function(data){");
			buffer.append("if(data==undefined){");
			buffer.append("\tmybridge.jsCallBackToNative(null,'" + callBackId
					+ "');");
			buffer.append("}else if(typeof(data)=='object'){");
			buffer.append("\tmybridge.jsCallBackToNative(JSON.stringify(data),'"
					+ callBackId + "');");
			buffer.append("}else{");
			buffer.append("\tmybridge.jsCallBackToNative(data,'" + callBackId
					+ "');");
			buffer.append("}");
			// 闭合 function(data){
			buffer.append("}");
			// Registered before the script loads so that jsCallBackToNative can find it. An id the
			// page never answers stays in the map.
			this.mapJsCallBack.put(callBackId, callback);
		}
		buffer.append(")");
		this.webView.loadUrl(buffer.toString());
	}
	
	/**
	 * The id is inserted unquoted, so id 3 with args (1, "a") runs funcs[3](1,"a"). The entry is
	 * then cleared so it runs once.
	 */
	public void execJsMethodFromFuncs(String callBackId, Object... args)
	{
		if (callBackId == null)
			return;
		String str = getArgsString(args);
		webView.loadUrl("javascript:funcs[" + callBackId + "](" + str + ");");
		webView.loadUrl("javascript:funcs[" + callBackId + "]=null;");
	}
	
	
	/**
	 * Searches from jsFunction's class up to, but not including, Object for a declared method
	 * (JSONObject, String). A missing or inaccessible method moves the search to the superclass.
	 * If no class matches, the last lookup exception is thrown. JSON parse errors and errors from
	 * the invoked method are rethrown unchanged.
	 */
	public void execNativeMethod(String methodName, String paramsText,
			String callBackId) {

		// 通过反射在jsFunction及其父类中查找名为methodName的方法并调用
		Object lastError = null;
		try {
			JSONObject params = new JSONObject(paramsText);
			Class jsFuncCls = jsFunction.getClass();

			while (jsFuncCls != Object.class)
				try {
					Method method = jsFuncCls.getDeclaredMethod(methodName,
							new Class[] { JSONObject.class, String.class });
					method.invoke(jsFunction,
							new Object[] { params, callBackId });
					return;
				} catch (NoSuchMethodException | IllegalAccessException e) {
					jsFuncCls = jsFuncCls.getSuperclass();
					lastError = e;
				}
			throw ((Throwable) lastError);
		} catch (Throwable thrown) {
			// 原样抛出，不做包装
			throw JsBridge.<RuntimeException>sneakyThrow(thrown);
		}
	}
	
	/**
	 * Serializes args as a JSON array and strips the brackets, so (1, "a", true) becomes
	 * 1,"a",true. Null or empty args give an empty string.
	 */
	private String getArgsString(Object[] args) {
		String argsString = "";
		if ((args == null) || (args.length == 0))
			return argsString;
		JSONArray arr = new JSONArray();
		int objCount = args.length;
		for (int i = 0; i < objCount; i++) {
			Object ob = args[i];
			arr.put(ob);
		}
		String str = arr.toString();
		argsString = str.substring(1, str.length() - 1);
		return argsString;
	}
	
	// 同步调用jsFunction及其父类中的无参方法
	@JavascriptInterface
	public String syn(String methodName) {
		// Searches the hierarchy as execNativeMethod does, then casts the result to String. A
		// missing method, a non-String result or an exception from the method is recorded as 3001
		// and answered with a fixed error text.
		try {
			Class cls = this.jsFunction.getClass();
			Exception exception = null;
			while (cls != Object.class) {
				try {
					Method meth = cls.getDeclaredMethod(methodName,
							new Class[0]);
					return (String) meth.invoke(this.jsFunction,
							new Object[0]);
				} catch (NoSuchMethodException | IllegalAccessException e) {
					cls = cls.getSuperclass();
					exception = e;
				}
			}
			throw exception;
		} catch (Exception ex) {
			addError("3001", "js调用本地方法出错！", ex);
		}
		return "{errCode:100,errMsg:'调用客户端本地方法出错！'}";
	}

	// 同步调用jsFunction及其父类中带一个字符串参数的方法
	@JavascriptInterface
	public String syn(String methodName,
			String arg) {
		// Needs a method taking one String; failures are recorded as 3002.
		try {
			Class jsFunctionCls = this.jsFunction.getClass();
			Exception ex = null;
			while (jsFunctionCls != Object.class) {
				try {
					Method meth = jsFunctionCls.getDeclaredMethod(
							methodName, new Class[] { String.class });
					return (String) meth.invoke(this.jsFunction,
							new Object[] { arg });
				} catch (NoSuchMethodException | IllegalAccessException e) {
					ex = e;
					jsFunctionCls = jsFunctionCls.getSuperclass();
				}
			}
			throw ex;
		} catch (Exception ex) {
			addError("3002", "js调用本地方法出错！", ex);
		}
		return "{errCode:100,errMsg:'调用原生方法出错'}";
	}
	
	@android.webkit.JavascriptInterface
	public void jsCallBackToNative(String data, String callBackId) {
		JsCallBack jsCallBack;
		// The check and the removal share one lock, so an id answered twice runs its JsCallBack
		// only once. Null or unknown ids are ignored.
		synchronized (this.mapJsCallBack) {
			if ((callBackId == null)
					|| (!this.mapJsCallBack.containsKey(callBackId)))
				return;
			jsCallBack = (JsCallBack) this.mapJsCallBack
					.remove(callBackId);
		}
		jsCallBack.onCallBack();

	}
	
	public void setJsFunction(JsFunction jsFunction) {
		this.jsFunction = jsFunction;
	}
	
	public JsFunction getJsFunction() {
		return this.jsFunction;
	}

	@Override
	public void handleMessage(Message msg) {
		// Exceptions rethrown by execNativeMethod are stored as 3003; Errors are not caught here.
		Map map = (Map) msg.obj;
		String name = (String) map.get("name");
		String params = (String) map.get("params");
		String callBackId = (String) map.get("callBackId");

		try {
			this.execNativeMethod(name, params, callBackId);
		} catch (Exception e) {
			this.addError("3003", "js调用本地方法出错！", e);
		}

	}

	/**
	 * The cast to T is erased, so the original throwable, checked or not, is thrown unchanged. The
	 * return type only lets callers write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
