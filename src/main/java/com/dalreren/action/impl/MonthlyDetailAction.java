/*
 * Loads a monthly-package detail page, classifies it with PageParser, and either reports its
 * description with confirm and cancel links or hands off to a follow-up task through TaskExecutor.
 * The URL is params url, or else the base URL plus params nid; AppConfig's monthly URL replaces
 * the default base when it is set. When month_direct_action is MONTHLY_PAY or MONTHLY_CANCEL and
 * the page has the matching link, a new task is submitted for the first listener's observer
 * instead of dispatching. A login page either starts an ONEKEY task or reports what 201.
 */
package com.dalreren.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.pay.task.ObserverWrapper;
import com.dalreren.pay.task.PayTask2;
import com.dalreren.pay.task.TaskExecutor;
import com.dalreren.config.AppConfig;
import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.conf.PageParser;
import com.dalreren.conf.ParsedPage;
import com.dalreren.constant.PageNodes;
import com.dalreren.constant.PageType;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest2;
import com.dalreren.util.Logger;
import com.dalreren.util.NetworkUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * 包月详情页
 * 
 */
public class MonthlyDetailAction extends PayTask2 {

	String tag = "MonthlyDetailImpl";
	/**
	 * Used only when AppConfig gives no monthly URL; nid is appended directly to the end of it.
	 */
	private String baseUrl = "http://wap.cmread.com/r/p/MonthlyInterface.jsp?vt=9&pageSize=10&page=1&ftl_type=2&nid=";
	/**
	 * These fields are set only from params during execute; a missing or unparsable value leaves
	 * the earlier value in place, which is null or 0 at first.
	 */
	private Action monthAction = null;
	private int orderState = 0;

	public MonthlyDetailAction(Context context,
			Map<String, String> params, Action action) {
		super(context, params, action);
		String url = new AppConfig(context).getMonthlyUrl();
		if (!TextUtils.isEmpty(url)) {
			baseUrl = url;
		}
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
		if (params != null) {
			params.put("last_action", action.toString());
			msgResult.map = params;
			String givenUrl = params.get("url");
			// A given url takes priority over nid; for example, nid 123 with no url gives the base
			// URL followed by 123.
			if (!TextUtils.isEmpty(givenUrl)) {
				url = givenUrl;
			} else {
				String nid = params.get("nid");
				if (!TextUtils.isEmpty(nid)) {
					url = baseUrl + nid;
				}
			}
			// Action.valueOf throws for a null or unknown name, and the empty catch leaves
			// monthAction unchanged.
			try {
				monthAction = Action.valueOf(params.get("month_direct_action"));
			} catch (Exception e) {
			}
			try {
				if (params.containsKey("order_state")) {
					orderState = Integer.valueOf(params.get("order_state"));
				}
			} catch (Exception e) {
			}
		}
		// This covers both null params and params with neither url nor nid, and is reported as
		// code 70.
		if (TextUtils.isEmpty(url)) {
			msgResult.relult = false;
			msgResult.errType.setErrCode(action.actionCode(), 70);
			dispatchResult(msgResult);
			return;
		}
		HttpRequest2 request = new HttpRequest2(recordTag);
		try {
			String content = null;
			request.request(context, url, HttpMethod.GET, null, false, null);
			content = request.getResponse();
			// The content is trimmed before it is logged and its page type is detected.
			if (content != null) {
				content = content.trim();
			}
			String msg = "(handleMonthlyPayPage)";
			notifyLog(msg, content, url);
			PageParser parser = PageParser.getInstance(context);
			PageType pageType = parser.getPageType(content);
			// If getPageType returned null, this enum switch would throw, and the catch below
			// would report code 94.
			switch (pageType) {
			case E_PAGE_TYPE_EMPTY:
				msgResult.relult = false;
				msgResult.what = 400;
				msgResult.errType.setErrCode(action.actionCode(), 90);
				msgResult.map.put("errdes", "您访问的书包不存在");
				dispatchResult(msgResult);
				break;
			case E_PAGE_TYPE_CONFERR:
				msgResult.relult = false;
				msgResult.what = 400;
				msgResult.errType.setErrCode(action.actionCode(), 91);
				dispatchResult(msgResult);
				break;
			case E_PAGE_MONTH_DETAIL:
				ParsedPage parsedPage = parser.parse(content,
						PageType.E_PAGE_MONTH_DETAIL);
				String desc = parsedPage.getValue(PageNodes.nodeMonthDesc);
				String confirmUrl = parsedPage
						.getUrl(PageNodes.nodeMonthConfirmUrl);
				String cancelUrl = parsedPage
						.getUrl(PageNodes.nodeMonthCancelUrl);
				if (monthAction != null) {
					switch (monthAction) {
					case MONTHLY_PAY:
						// The hand-off happens only when the link exists and a listener is
						// registered. params is the same map as msgResult.map, so the submitted
						// task gets page_content and the new url. Otherwise control falls through
						// to the normal report.
						if (!TextUtils.isEmpty(confirmUrl) && listeners != null
								&& listeners.size() > 0) {
							ObserverWrapper wrapper = listeners.get(0);
							msgResult.map.put("page_content", desc);
							msgResult.map.put("url", confirmUrl);
							TaskExecutor.submit(context, params,
									monthAction.ordinal(),
									wrapper.getObserver());
							// Returning here skips dispatchResult, so this task sends no result of
							// its own.
							return;
						}
						break;
					case MONTHLY_CANCEL:
						if (!TextUtils.isEmpty(cancelUrl) && listeners != null
								&& listeners.size() > 0) {
							ObserverWrapper wrapper = listeners.get(0);
							msgResult.map.put("page_content", desc);
							msgResult.map.put("url", cancelUrl);
							TaskExecutor.submit(context, params,
									monthAction.ordinal(),
									wrapper.getObserver());
							return;
						}
						break;
					default:
						break;
					}

				}
				msgResult.map.put("page_content", desc);
				msgResult.map.put("MonthConfirmUrl", confirmUrl);
				msgResult.map.put("MonthCancelUrl", cancelUrl);
				msgResult.relult = true;
				msgResult.what = 200;
				msgResult.errType.setErrCode(action.actionCode(), 0);
				dispatchResult(msgResult);
				break;
			case E_PAGE_TYPE_LOGIN:
				// An order_state of 3, or a pending pay or cancel, leads to an ONEKEY task. With
				// no listener registered, nothing is submitted or dispatched.
				if (3 == orderState
						|| (monthAction != null && (Action.MONTHLY_PAY == monthAction || Action.MONTHLY_CANCEL == monthAction))) {
					if (listeners != null && listeners.size() > 0) {
						ObserverWrapper wrapper = listeners.get(0);
						TaskExecutor.submit(context, params,
								Action.ONEKEY.ordinal(), wrapper.getObserver());
					}
				} else {
					msgResult.relult = false;
					// In all other cases the caller gets what 201 and code 4, along with the
					// requested url and the raw page content.
					msgResult.what = 201;
					msgResult.map.put("url", url);
					msgResult.map.put("page_content", content);
					msgResult.map.put("errdes", "您还没登录，请先登录");
					msgResult.errType.setErrCode(action.actionCode(), 4);
					dispatchResult(msgResult);
				}
				break;

			default:
				msgResult.relult = false;
				msgResult.what = 400;
				Logger.error("PAGE_CANNOT_RESOLVE," + tag + ",pageType:"
						+ pageType);
				msgResult.errType.setErrCode(action.actionCode(), 89);
				msgResult.map.put("errdes", "包月订购失败，请稍后再试");
				dispatchResult(msgResult);
				break;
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
