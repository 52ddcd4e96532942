/*
 * Builds a request to send an SMS code to a phone number, which the body carries as Phone.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsCodeReq extends Request {

	private String phone;

	public SendSmsCodeReq(String phone) {
		this.phone = phone;
	}

	@Override
	protected final JSONObject attachBody(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject field = new JSONObject();
		try {
			// An empty phone leaves the body as an empty object.
			if (!TextUtils.isEmpty(phone))
				field.put("Phone", phone);
			json.put(bodyKey, field);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * A new phone reaches the body only if it is set before attachBody runs.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
