/*
 * Decodes the "Body" of an account-change reply into an account, an optional order and an optional
 * recharge-type list, each through ABSIO schema decoding. Callers read the results from the public
 * fields or getAccountInfo after bodyReadFrom has run.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户变更应答
 * */
public class AccountChangeRsp extends Response {
	Account_Schema accountInfo;
	public Order_Schema order;
	public Paytype_Schema[] RechrTypeList;
	
	
	@Override
	public void bodyReadFrom(JSONObject jsbody) {
		if(null != jsbody &&jsbody.has("Body")) {
			try {
				JSONObject body = jsbody.getJSONObject("Body");
				// AccountInfo is read with no has() check, so a body without it throws
				// JSONException here; the catch prints it, and order and RechrTypeList stay unset.
				accountInfo = (Account_Schema) ABSIO.decodeSchema(Account_Schema.class, body.getJSONObject("AccountInfo"));
				if(body.has("OrderInfo")) {
					order = (Order_Schema) ABSIO.decodeSchema(Order_Schema.class, body.getJSONObject("OrderInfo"));
				}
				if(!body.has("RechrTypeList")){
					return;
				}
				Paytype_Schema[] list = (Paytype_Schema[])ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", body);
				RechrTypeList = list;
			}catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public Account_Schema getAccountInfo() {
		return accountInfo;
	}
}
