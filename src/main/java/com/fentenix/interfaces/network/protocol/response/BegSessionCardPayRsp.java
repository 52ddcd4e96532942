/*
 * Decodes the "Body" of a session card-payment reply into schema objects. The account and order
 * are read with no key check; the user, activities, recharge types, client config, view, parameter
 * list and ad are decoded only when their keys exist. Each part goes through ABSIO.decodeSchema or
 * decodeSchemaArray into a public field, which the getters return, and fields stay null until
 * bodyReadFrom fills them.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AD_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Activity_Schema;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Param_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话卡支付
 * */

public class BegSessionCardPayRsp extends Response {
	private final String tag = BegSessionCardPayRsp.class
			.getSimpleName();

	public Account_Schema AccountInfo;
	public Order_Schema OrderInfo;
	public Paytype_Schema[] RechrTypeList;
	public View_Schema viewInfo;
	public ClientCfg_Schema clientCfg;
	public AD_Schema adInfo;
	public User_Schema userInfo;
	public Activity_Schema[] Activities;
	public Param_Schema[] ParamList;

	@Override
	public void bodyReadFrom(JSONObject jsbody) {
		if (null != jsbody && jsbody.has("Body")) {
			try {
				JSONObject body = jsbody.getJSONObject("Body");
				// The whole body is logged before any decoding, so it shows up even when a later
				// step fails.
				Logger.log("body :" + body.toString());
				if (null == body) {
					return;
				}

				// AccountInfo and OrderInfo have no has() checks; if either key is missing,
				// getJSONObject throws JSONException, and every field decoded after that point
				// keeps its earlier value.
				AccountInfo = (Account_Schema) ABSIO.decodeSchema(
						Account_Schema.class,
						body.getJSONObject("AccountInfo"));

				OrderInfo = (Order_Schema) ABSIO.decodeSchema(
						Order_Schema.class,
						body.getJSONObject("OrderInfo"));

				if (body.has("User")) {
					userInfo = (User_Schema) ABSIO.decodeSchema(
							User_Schema.class, body.getJSONObject("User"));
				}

				// Optional parts are decoded in a fixed order, and a JSONException in one stops
				// the rest; for example, a bad RechrTypeList leaves ClientCfg, View, ParamList and
				// AD undecoded.
				if (body.has("Activities")) {
					Activity_Schema[] list = (Activity_Schema[]) ABSIO
							.decodeSchemaArray(Activity_Schema.class,
									"Activities", body);
					Activities = list;
				}

				if (body.has("RechrTypeList")) {
					Paytype_Schema[] list = (Paytype_Schema[]) ABSIO
							.decodeSchemaArray(Paytype_Schema.class,
									"RechrTypeList", body);
					RechrTypeList = list;
				}

				if (body.has("ClientCfg")) {
					clientCfg = (ClientCfg_Schema) ABSIO.decodeSchema(
							ClientCfg_Schema.class,
							body.getJSONObject("ClientCfg"));
				}

				if (body.has("View")) {
					viewInfo = (View_Schema) ABSIO.decodeSchema(
							View_Schema.class,
							body.getJSONObject("View"));
				}

				if (body.has("ParamList")) {
					Param_Schema[] list = (Param_Schema[]) ABSIO
							.decodeSchemaArray(Param_Schema.class,
									"ParamList", body);
					ParamList = list;
				}

				// AD is decoded last, so returning early here skips nothing else.
				if (!body.has("AD")) {
					return;
				}
				adInfo = (AD_Schema) ABSIO.decodeSchema(
						AD_Schema.class,
						body.getJSONObject("AD"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public Account_Schema getAccountInfo() {
		return AccountInfo;
	}

	public ClientCfg_Schema getClientCfg() {
		return clientCfg;
	}

	/**
	 * Returns the decoded activity array, which is null when the body had no "Activities".
	 */
	public Activity_Schema[] getActivityList() {
		return this.Activities;
	}

	public Order_Schema getOrderInfo() {
		return OrderInfo;
	}

	public User_Schema getUserInfo() {
		return userInfo;
	}

	public View_Schema getViewInfo() {
		return viewInfo;
	}

	public Param_Schema[] getParamList() {
		return ParamList;
	}	
}
