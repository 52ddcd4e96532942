/*
 * Decodes a query reply into payment result fields and schema objects. From "PayOrderInfo" it
 * reads only the sign string and the integer result, directly. It then decodes the order, account,
 * recharge types, view and notify list through ABSIO, each only when its key exists. The account's
 * ResrcList reference is also kept in resrcList for getResrcList, and the getters expose all the
 * parsed values.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Notify_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Resource_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryRsp extends Response {
	String appRespSign;
	/**
	 * Defaults to 0 when "PayResult" is missing, so a 0 can mean the key was absent.
	 */
	int payResult;
	Account_Schema accountInfo;
	Order_Schema orderInfo;
	View_Schema viewSchema;
	Notify_Schema[] notifyUrl;
	public Paytype_Schema[] RechrTypeList;
	Resource_Schema[] resrcList;

	@Override
	public void bodyReadFrom(JSONObject jsbody) {
		try {
			if (null == jsbody || !jsbody.has("Body")) {
				return;
			}
			JSONObject body = jsbody.getJSONObject("Body");
			if(body.has("PayOrderInfo")){
				JSONObject jsOrder = body.getJSONObject("PayOrderInfo");
				if(jsOrder!=null){
					if(jsOrder.has("AppRespSign")){
			        	appRespSign = jsOrder.getString("AppRespSign");
			        }

			        if(jsOrder.has("PayResult")){
			        	payResult = jsOrder.getInt("PayResult");
			        }
				}
			}

			if(body.has("OrderInfo")){
				JSONObject order = body.getJSONObject("OrderInfo");
				if(order != null){
					// The key is fetched a second time for decoding; the first fetch serves only
					// the null check.
					orderInfo = (Order_Schema) ABSIO.decodeSchema(Order_Schema.class, body.getJSONObject("OrderInfo"));
				}
			}

			if(body.has("AccountInfo")){
				accountInfo = (Account_Schema) ABSIO.decodeSchema(Account_Schema.class, body.getJSONObject("AccountInfo"));
				// The null check leaves resrcList unset when decoding yields no account.
				if(accountInfo!=null){
					resrcList = accountInfo.ResrcList;
				}
			}
			if(body.has("RechrTypeList")){
				Paytype_Schema[] list = (Paytype_Schema[])ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", body);
				RechrTypeList = list;
			}
			if(body.has("View")){
				viewSchema = (View_Schema) ABSIO.decodeSchema(View_Schema.class, body.getJSONObject("View"));
			}

			// "Notify" is decoded last, so this early return skips nothing.
			if(!body.has("Notify")){
				return;
			}
			notifyUrl = (Notify_Schema[]) ABSIO.decodeSchemaArray(Notify_Schema.class, "Notify", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getPayResult() {
		return payResult;
	}

	public String getAppRespSign() {
		return appRespSign;
	}

	public Order_Schema getOrderInfo() {
		return orderInfo;
	}

	public Account_Schema getAccountInfo() {
		return accountInfo;
	}

	public View_Schema getViewSchema() {
		return viewSchema;
	}

	public Notify_Schema[] getNotifyUrl() {
		return notifyUrl;
	}

	/**
	 * Returns the same array as the public RechrTypeList field, under a different name.
	 */
	public Paytype_Schema[] getChargeTypeList() {
		return RechrTypeList;
	}

	public Resource_Schema[] getResrcList() {
		return resrcList;
	}



}
