/*
 * Fetches the page at params url with a plain GET and returns its body and last URL without
 * reading its content. The MsgResult is built from params. No network gives code 96, null params
 * code 70, a malformed URL code 93, and any other exception code 94.
 */
package com.dalreren.action.impl;

import android.content.Context;

import com.dalreren.pay.task.PayTask2;
import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest2;
import com.dalreren.util.NetworkUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

public class PageFetchAction extends PayTask2 {

	public PageFetchAction(Context context,
			Map<String, String> params, Action action) {
		super(context, params, action);
	}

	@Override
    public void execute() {
        MsgResult msgResult = new MsgResult(params);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            msgResult.relult = false;
            msgResult.what = 400;
            msgResult.errType.setErrCode(action.actionCode(), 96);
            dispatchResult(msgResult);
            return;
        }
        try {
            // Null params gives code 70 and what 400; relult is not set on this path.
            if (params == null) {
                msgResult.what = 400;
                msgResult.errType.setErrCode(action.actionCode(), 70);
                dispatchResult(msgResult);
                return;
            }
            String url = params.get("url");
            HttpRequest2 request = new HttpRequest2(recordTag);
			request.request(context, url, HttpMethod.GET, null, false, null);

            // Any completed request counts as success, even with an empty body; no page-type check
            // is made.
            msgResult.relult = true;
            msgResult.what = 200;
            // last_url is read from the request object rather than copied from params.
            msgResult.map.put("last_url", request.getLastUrl());
            msgResult.map.put("page_content", request.getResponse());
            msgResult.errType.setErrCode(action.actionCode(), 0);
            dispatchResult(msgResult);
        } catch (MalformedURLException e) {
            msgResult.relult = false;
            msgResult.what = 400;
            msgResult.errType.setErrCode(action.actionCode(), 93);
            msgResult.exception = e;
            dispatchResult(msgResult);
        } catch (IOException e) {
            msgResult.relult = false;
            msgResult.what = 400;
            msgResult.errType.setErrCode(action.actionCode(), 94);
            msgResult.exception = e;
            dispatchResult(msgResult);
       } catch (Exception e) {
            msgResult.relult = false;
            msgResult.what = 400;
            msgResult.errType.setErrCode(action.actionCode(), 94);
            msgResult.exception = e;
            dispatchResult(msgResult);
       }
	}

}
