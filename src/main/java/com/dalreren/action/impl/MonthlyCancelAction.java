/*
 * Sends a GET to the cancellation URL in params, logs the page through notifyLog, and asks
 * RechargeClient whether it is a successful monthly-cancel page. Success gives code 0 and what
 * 200. An unrecognized page gives code 89, a logged PAGE_CANNOT_RESOLVE line and user-facing error
 * text under errdes. Request exceptions give code 93 or 94.
 */
package com.dalreren.action.impl;

import android.content.Context;

import com.dalreren.pay.task.PayTask2;
import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.conf.RechargeClient;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest2;
import com.dalreren.util.Logger;
import com.dalreren.util.NetworkUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

public class MonthlyCancelAction extends PayTask2 {

	String tag = "MonthlyCancelImpl";

	public MonthlyCancelAction(Context context,
			Map<String, String> params, Action action) {
		super(context, params, action);
	}

	@Override
	public void execute() {
		MsgResult msgResult = new MsgResult();
		if (!NetworkUtil.isNetworkAvailable(context)) {
			msgResult.relult = false;
			msgResult.errType.setErrCode(action.actionCode(), 96);
			dispatchResult(msgResult);
			return;
		}
		String url = "";
		boolean isSuccess = false;
		// When params is present, the result map is the params object itself, so last_action and
		// any later errdes entry are written into the caller's map too.
		if (params != null) {
			params.put("last_action", action.toString());
			msgResult.map = params;
			url = params.get("url");

		}
		HttpRequest2 request = new HttpRequest2(recordTag);
		try {
			// If params is null, the request is made with an empty url.
			request.request(context, url, HttpMethod.GET, null, false, null);
			String pageresult = request.getResponse();
			String cancelMonthResult = "(handleMonthlyCancel)";
			notifyLog(cancelMonthResult, pageresult, url);
			isSuccess = new RechargeClient(context)
					.isMonthlyCancelPage(pageresult);
			if (isSuccess) {
				msgResult.relult = true;
				msgResult.what = 200;
				msgResult.errType.setErrCode(action.actionCode(), 0);
				dispatchResult(msgResult);
			} else {
				msgResult.relult = false;
				msgResult.what = 400;
				Logger.error("PAGE_CANNOT_RESOLVE," + tag + ",!isSuccess");
				msgResult.errType.setErrCode(action.actionCode(), 89);
				msgResult.map.put("errdes", "包月订购取消失败，请稍后再试");
				dispatchResult(msgResult);
			}

		} catch (MalformedURLException e) {
			msgResult.relult = false;
			msgResult.errType.setErrCode(action.actionCode(), 93);
			msgResult.exception = e;
			dispatchResult(msgResult);
		} catch (IOException e) {
			msgResult.relult = false;
			msgResult.errType.setErrCode(action.actionCode(), 94);
			msgResult.exception = e;
			dispatchResult(msgResult);
		} catch (Exception e) {
			msgResult.relult = false;
			msgResult.errType.setErrCode(action.actionCode(), 94);
			msgResult.exception = e;
			dispatchResult(msgResult);
		}
	}
}
