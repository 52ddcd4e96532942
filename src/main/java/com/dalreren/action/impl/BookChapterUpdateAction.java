/*
 * Asks the configured base URL for a book's chapter list, one item per page, in descending order,
 * and reports the response as parsed fields through dispatchResult. Each branch ends in one
 * dispatchResult call. A non-empty response gives relult true and what 200. No network, an empty
 * body, a malformed URL or an I/O failure each give what 400 with its own error code.
 */
package com.dalreren.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.pay.task.PayTask2;
import com.dalreren.config.AppConfig;
import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.conf.PageParser;
import com.dalreren.conf.ParsedPage;
import com.dalreren.constant.PageType;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest2;
import com.dalreren.util.NetworkUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class BookChapterUpdateAction extends PayTask2 {

	public BookChapterUpdateAction(Context context,
			Map<String, String> params, Action action) {
		super(context, params, action);
	}

	@Override
    public void execute() {
        MsgResult msgResult = new MsgResult();
        // Checked before any request, so offline calls fail at once with code 96 and no HTTP
        // attempt.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            msgResult.relult = false;
            msgResult.what = 400;
            msgResult.errType.setErrCode(action.actionCode(), 96);
            dispatchResult(msgResult);
            return;
        }
        try {
            String baseUrl = new AppConfig(context).getBaseUrl();
            // A missing book_id leaves bid null, and the request still goes out with that pair.
            String bid = params.get("book_id");
            List<BasicNameValuePair> reqParams = new ArrayList<BasicNameValuePair>();
            reqParams.add(new BasicNameValuePair("bid", bid));
            // orderType desc with page 1 and pageSize 1 asks for only the first item in descending
            // order.
            reqParams.add(new BasicNameValuePair("orderType", "desc"));
            reqParams.add(new BasicNameValuePair("page", "1"));
            reqParams.add(new BasicNameValuePair("vt", "9"));
            reqParams.add(new BasicNameValuePair("pageSize", "1"));
            HttpRequest2 request = new HttpRequest2(recordTag);
            request.request(context, baseUrl, HttpMethod.GET, reqParams, false, null);
            String content = request.getResponse();
			// TextUtils.isEmpty treats null and "" alike, so both take the code-90 branch.
			if (!TextUtils.isEmpty(content)) {
				ParsedPage parsedPage = PageParser.getInstance(context).parse(
						content, PageType.E_PAGE_UPDATE_CHAPTERS);
				msgResult.relult = true;
				msgResult.what = 200;
				// A null parse still counts as success; the result map just gets no parsed fields.
				if (parsedPage != null) {
					msgResult.map.putAll(parsedPage);
				}
				dispatchResult(msgResult);
			} else {
				msgResult.relult = false;
				msgResult.what = 400;
				msgResult.errType.setErrCode(action.actionCode(), 90);
				dispatchResult(msgResult);
			}
        } catch (MalformedURLException e) {
            msgResult.relult = false;
            msgResult.what = 400;
            msgResult.errType.setErrCode(action.actionCode(), 93);
            msgResult.exception = e;
            dispatchResult(msgResult);
        } catch (IOException e ) {
            msgResult.relult = false;
            msgResult.what = 400;
            msgResult.errType.setErrCode(action.actionCode(), 94);
            msgResult.exception = e;
            dispatchResult(msgResult);
        } catch (Exception e ) {
            msgResult.relult = false;
            msgResult.what = 400;
            dispatchResult(msgResult);
        }
	}

}
