/*
 * Runs a monthly-package purchase in up to two GETs. The page at params url is classified first; a
 * monthly-pay page is passed to RechargeClient for a follow-up URL, and the response to that URL
 * decides success. A recharge-list page, first or after the follow-up, is reported as a
 * low-balance redirect with what 203, unless order_state is 3, which makes it failure code 82.
 * Empty and config-error pages map to codes 90 and 91, and any other page to code 89 with a logged
 * PAGE_CANNOT_RESOLVE line. Each branch ends in one dispatchResult call.
 */
package com.dalreren.action.impl;

import android.content.Context;

import com.dalreren.pay.task.PayTask2;
import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.conf.PageParser;
import com.dalreren.conf.RechargeClient;
import com.dalreren.constant.PageType;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest2;
import com.dalreren.util.Logger;
import com.dalreren.util.NetworkUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * 包月支付
 * 
 */
public class MonthlyPayAction extends PayTask2 {

	String tag = "MonthlyPayImpl";
	/**
	 * Parsed from order_state; it keeps its earlier value, 0 at first, when the key is missing or
	 * not a number.
	 */
	private int orderState = 0;

	public MonthlyPayAction(Context context,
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
		// With params present, the result map is params itself, so entries added below also land
		// in the caller's map.
		if (params != null) {
			params.put("last_action", action.toString());
			msgResult.map = params;
			url = params.get("url");
			try {
				if (params.containsKey("order_state")) {
					orderState = Integer.valueOf(params.get("order_state"));
				}
			} catch (Exception e) {

			}
		}
		HttpRequest2 request = new HttpRequest2(recordTag);
		try {
			request.request(context, url, HttpMethod.GET, null, false, null);
			String pageresult = request.getResponse();
			String monthlyPayDetail = "(handleMonthlyPayPage)";
			notifyLog(monthlyPayDetail, pageresult, url);
			PageParser parser = PageParser.getInstance(context);
			PageType pageType = parser.getPageType(pageresult);
			switch (pageType) {
			case E_PAGE_TYPE_RECHARGE_LIST:
				// An order_state of 3 makes low balance a hard failure with code 82. Any other
				// value gives relult true, what 203, and redirect_url set to the original params
				// url.
				if (3 == orderState) {
					msgResult.relult = false;
					msgResult.what = 400;
					msgResult.errType.setErrCode(action.actionCode(), 82);
					dispatchResult(msgResult);
				} else {
					msgResult.relult = true;
					msgResult.what = 203;
					msgResult.map.put("redirect_url",
							params.get("url"));
					msgResult.map.put("page_content", "书卷余额不足，请先充值");
					dispatchResult(msgResult);
				}
				break;
			case E_PAGE_TYPE_EMPTY:
				msgResult.relult = false;
				msgResult.what = 400;
				msgResult.errType.setErrCode(action.actionCode(), 90);
				dispatchResult(msgResult);
				break;
			case E_PAGE_TYPE_CONFERR:
				msgResult.relult = false;
				msgResult.what = 400;
				msgResult.errType.setErrCode(action.actionCode(), 91);
				dispatchResult(msgResult);
				break;
			case E_PAGE_MONTHLY_PAY:
				// When relult is true, the next URL to request is under the map key url.
				MsgResult result = new RechargeClient(context)
						.getMonthlyPayUrl(pageresult);
				if (result.relult) {
					url = (String) result.map.get("url");
					// The same HttpRequest2 is reused; pageresult and the log label are
					// overwritten, so the second log entry is tagged handleMonthlyPayResult.
					request.request(context, url, HttpMethod.GET, null, false,
							null);
					pageresult = request.getResponse();
					monthlyPayDetail = "(handleMonthlyPayResult)";
					notifyLog(monthlyPayDetail, pageresult, url);
					isSuccess = new RechargeClient(context)
							.isMonthlyPaySuccess(pageresult);
					if (isSuccess) {
						msgResult.relult = true;
						msgResult.what = 200;
						msgResult.errType.setErrCode(action.actionCode(), 0);
						dispatchResult(msgResult);
					} else {
						// A failed purchase response is classified again with the same rules as
						// the first page; for example, a recharge list after the confirm step
						// still gives what 203.
						PageType tempType = parser.getPageType(pageresult);
						switch (tempType) {
						case E_PAGE_TYPE_RECHARGE_LIST:
							if (3 == orderState) {
								msgResult.errType.setErrCode(action.actionCode(), 82);
								msgResult.relult = false;
								msgResult.what = 400;
								dispatchResult(msgResult);
							} else {
								msgResult.relult = true;
								msgResult.what = 203;
								msgResult.map.put("redirect_url",
										params.get("url"));
								msgResult.map.put("page_content", "书卷余额不足，请先充值");
								dispatchResult(msgResult);
							}
							break;
						case E_PAGE_TYPE_EMPTY:
							msgResult.relult = false;
							msgResult.what = 400;
							msgResult.errType.setErrCode(action.actionCode(), 90);
							dispatchResult(msgResult);
							break;
						case E_PAGE_TYPE_CONFERR:
							msgResult.relult = false;
							msgResult.what = 400;
							msgResult.errType.setErrCode(action.actionCode(), 91);
							dispatchResult(msgResult);
							break;
						default:
							msgResult.relult = false;
							msgResult.what = 400;
							Logger.error("PAGE_CANNOT_RESOLVE," + tag
									+ ",type:" + tempType);
							msgResult.errType.setErrCode(action.actionCode(), 89);
							msgResult.map.put("errdes", "包月订购失败，请稍后再试");
							dispatchResult(msgResult);
							break;
						}
					}

				} else {
					// RechargeClient found no pay URL; this is logged as result-false and reported
					// the same way as an unknown page.
					msgResult.relult = false;
					msgResult.what = 400;
					Logger.error("PAGE_CANNOT_RESOLVE," + tag
							+ ",result-false");
					msgResult.errType.setErrCode(action.actionCode(), 89);
					msgResult.map.put("errdes", "包月订购失败，请稍后再试");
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
			// Other exceptions share code 94 with I/O failures.
			msgResult.relult = false;
			msgResult.errType.setErrCode(action.actionCode(), 94);
			msgResult.exception = e;
			dispatchResult(msgResult);
		}
	}
}
