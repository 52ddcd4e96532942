/*
 * Decodes the "BankList" object of a bank-list reply into a single BankSheme, kept in mBankList
 * and returned by getBankList.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.BankSheme;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryBankListRsp extends Response {
	public BankSheme mBankList;

	@Override
	public void bodyReadFrom(JSONObject jsbody) {
		if (null != jsbody && jsbody.has("Body")) {
			try {
				JSONObject body = jsbody.getJSONObject("Body");

				if (null == body) {
					return;
				}

				// "BankList" has no has() check; when it is missing, the JSONException is printed
				// and mBankList stays null.
				mBankList = (BankSheme) ABSIO.decodeSchema(BankSheme.class,	body.getJSONObject("BankList"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public BankSheme getBankList() {
		return mBankList;
	}
}
