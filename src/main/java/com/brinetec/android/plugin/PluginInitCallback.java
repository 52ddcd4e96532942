/*
 * Handles the reply to the plugin initialisation request. A transport failure with status code
 * zero tries another domain and queries again; other failures end in an alert. A JSON reply either
 * reports a server error or carries a "package" object whose config and keys are stored before the
 * query is sent again. This repeats at most three times per callback instance. Any other reply is
 * shown as the page, and a location refresh starts when both location permissions are granted.
 */
package com.brinetec.android.plugin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;

import com.brinetec.android.plugin.http.itf.HttpCallback;
import com.brinetec.android.plugin.core.ConfigHelper;
import com.brinetec.android.plugin.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

final class PluginInitCallback implements HttpCallback {
	
	final BrinetecPluginLoadingActivity  activity;
	private int retryCount = 0;
	
	PluginInitCallback(BrinetecPluginLoadingActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void onFailure(Exception e) {
		if (e != null) {
			Log.e("brinetec", "插件初始化通讯异常!", e);
		}else {
			Log.e("brinetec", "插件初始化通讯异常!");
		}
		
		// Only an exception together with status code zero goes on to a domain switch; a null
		// exception or any nonzero code ends with error 2011.
		if(e == null || this.activity.requestTask.getStatusCode() != 0){
			int state = this.activity.requestTask.getStatusCode();
			this.activity.recordError("2011", "请求服务失败，网络状态码："+state+"！", null);
			activity.showAlert("插件初始化通讯失败[2011]！");
			return;
		}
		if(!ConfigHelper.switchDomain()){
			activity.recordError("2010", "连接切换多次切换域名后仍无法通讯成功！", null);
			activity.showAlert("插件初始化通讯失败[2010]！");
			return;
		}
		
		activity.sendQueryRequest();
		
	}

	@Override
	public void onSuccess(String content) {
		// This runs before the null check, so even an empty body is reported to ConfigHelper as a
		// successful request.
		ConfigHelper.onRequestSuccess(activity.getApplicationContext());
		
		if(content == null){
			activity.recordError("2001", "通讯失败响应为空！", null);
			activity.showAlert("插件初始化通讯失败[2001]！");
			return;
		}
		
		// A JSON response carries an error or new configuration; anything else is the page to show
		if(content.startsWith("{")){
			// The count lives as long as this instance and rises before parsing, so JSON replies
			// one to three proceed and the fourth stops with 2009 whatever it holds.
			retryCount++;
			if(retryCount > 3){
				activity.recordError("2009", String.format("通讯失败连接更新三次无果[%s]！", content), null);
				activity.showAlert("插件初始化通讯失败[2009]！");
				return;
			}
			
			JSONObject json = null;
			try {
				json = new JSONObject(content);
			} catch (Exception e) {
				activity.recordError("2002", String.format("通讯失败无法解析响应[%s]！", content), null);
				activity.showAlert("插件初始化通讯失败[2002]！");
				return;
			}
			// With "info" the server's own text is shown. Without it, the errCode value is shown
			// with 2004, or 2005 if that value cannot be read.
			if(json.has("errCode")){
				if(json.has("info")){
					try {
						activity.showAlert(json.getString("info"));
					} catch (Exception e) {
						activity.recordError("2003", String.format("通讯失败无法读取错误信息[%s]！", content), null);
						activity.showAlert("插件初始化通讯失败[2003]！");
					}
					return;
				}
				try {
					activity.recordError("2004", String.format("通讯失败无法读取错误信息[%s]！", content), null);
					activity.showAlert(String.format("插件初始化通讯失败，错误码:%s，[2004]", json.getString("errCode")));
				} catch (JSONException e) {
					activity.recordError("2005", String.format("通讯失败无法读取错误信息[%s]！", content), null);
					activity.showAlert("插件初始化通讯失败[2005]！");
				}
				return;	
			}else{
				//保存服务器配置
				JSONObject packageObject = null;
				try {
					packageObject = json.getJSONObject("package");
				} catch (Exception e) {
					activity.recordError("2006", String.format("通讯失败无法获取package[%s]！", content), null);
					activity.showAlert("插件初始化通讯失败[2006]！");
					return;
				}
				// Config is stored first, then keys; each failure stops with its own code before
				// the query is sent again.
				try {
					ConfigHelper.updateConfig(packageObject);
				} catch (Exception e) {
					activity.recordError("2007", String.format("通讯失败无法更新配置[%s]！", content), null);
					activity.showAlert("插件初始化通讯失败[2007]！");
					return;
				}
				try {
					ConfigHelper.updateKeys(packageObject, activity);
				} catch (Exception e) {
					activity.recordError("2008", String.format("通讯失败无法更新密钥[%s]！", content), null);
					activity.showAlert("插件初始化通讯失败[2008]！");
					return;
				}
				activity.sendQueryRequest();
				return;
			}
		}else{
			// Any reply not starting with "{" is treated as the page. It loads with ConfigHelper's
			// base URL, so relative links resolve against it.
			activity.requestTask.complete(activity);
			activity.onResume();

			activity.webView.loadDataWithBaseURL(ConfigHelper.getBaseUrl(), content, "text/html", "utf-8",
					ConfigHelper.getBaseUrl());
			
			PackageManager pm = activity.getPackageManager();
        	boolean  flag1 = PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, activity.getPackageName());
			boolean  flag2 = PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, activity.getPackageName());
			// The background cache refresh and startLocation run only when both coarse and fine
			// location are granted; otherwise only a debug line is logged.
			if(flag1 && flag2){
				new Thread(new PluginInitTask(this)).start();
				
				activity.startLocation();
			}else{
				Log.d("hx", "木有这个权限");
			}

			// The loading dialog is dismissed whether or not location was started.
			LoadingDialog.dismiss();
		}
		
		
	}

}
