/*
 * Handles the reply to an order query for the loading activity. A transport failure records error
 * 2102 and an empty reply records 2101, each followed by an alert; any other reply is loaded as
 * HTML into the activity's web view.
 */
package com.brinetec.android.plugin;

import com.brinetec.android.plugin.http.itf.HttpCallback;
import com.brinetec.android.plugin.core.ConfigHelper;
import com.brinetec.android.plugin.widget.LoadingDialog;

final class OrderQueryCallback implements HttpCallback {

	final BrinetecPluginLoadingActivity activity;
	
	OrderQueryCallback(BrinetecPluginLoadingActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void onFailure(Exception e) {
		activity.recordError("2102", "查询订单通讯异常！", null);
		activity.showAlert("查询订单失败[2102]!");
	}

	@Override
	public void onSuccess(String content) {
		if(content == null){
			activity.recordError("2101", "查询订单失败返回内容空！", null);
			activity.showAlert("查询订单失败[2101]!");
			return;
		}
		
		// If view setup fails, stop here, leaving the loading dialog open and the content
		// unloaded.
		if(!activity.initViews()){
			return;
		}

		activity.onResume();

		activity.webView.loadDataWithBaseURL(ConfigHelper.getBaseUrl(), content, "text/html", "utf-8",
				ConfigHelper.getBaseUrl());
		
		LoadingDialog.dismiss();
	}

}
