/*
 * Decodes a payment-password check reply into account info, user and a recharge-type list, each
 * only when its key is in "Body". The results go into public fields that start null.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付密码验证应答
 * */
public class PaypwdCheckResp extends Response implements Serializable, Cloneable{

	public Account_Schema AccountInfo = null;
	public Paytype_Schema[] RechrTypeList = null;
	public User_Schema userInfo;

	@Override
	public void bodyReadFrom(JSONObject jsbody) {
		if (null != jsbody && jsbody.has("Body")) {
			try {
				JSONObject body = jsbody.getJSONObject("Body");

				if (null == body) {
					return;
				}
				// AccountInfo is optional here, so a body without it still yields the user and the
				// recharge types.
				if (body.has("AccountInfo")) {
					AccountInfo = (Account_Schema) ABSIO.decodeSchema(
							Account_Schema.class,
							body.getJSONObject("AccountInfo"));
				}
				if (body.has("User")) {
					userInfo =(User_Schema) ABSIO.decodeSchema(User_Schema.class, body.getJSONObject("User"));
				}
				// If the list is absent, RechrTypeList stays null; because of the decoding order,
				// a failure while reading User keeps the list from being read.
				if(!body.has("RechrTypeList")){
					return;
				}
				Paytype_Schema[] list = (Paytype_Schema[])ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", body);
				RechrTypeList = list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
