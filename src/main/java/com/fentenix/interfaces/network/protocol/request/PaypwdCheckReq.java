/*
 * Builds a pay password check request whose body holds the PayPwd entry.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PaypwdCheckReq extends Request {
	String payPwd;

	public PaypwdCheckReq(String payPwd) {
		this.payPwd = payPwd;
	}

	@Override
	protected final JSONObject attachBody(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject field = new JSONObject();
		try {
			// An empty or null password still sends a body, just an empty object under the body
			// key.
			if (!TextUtils.isEmpty(payPwd))
				field.put("PayPwd", payPwd);
			json.put(bodyKey, field);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
