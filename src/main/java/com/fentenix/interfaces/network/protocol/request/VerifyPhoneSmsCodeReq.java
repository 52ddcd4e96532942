/*
 * Builds a request that verifies an SMS code for a phone number, putting Phone and SmsCode in the
 * body when each is non-empty.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPhoneSmsCodeReq extends Request {

	private String phone;
	private String smsCode;

	public VerifyPhoneSmsCodeReq(String phone, String smsCode) {
		this.phone = phone;
		this.smsCode = smsCode;
	}

	@Override
	protected final JSONObject attachBody(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject field = new JSONObject();
		try {
			// Each entry is checked on its own, so an empty phone with a code still sends SmsCode
			// alone.
			if (!TextUtils.isEmpty(phone))
				field.put("Phone", phone);

			if (!TextUtils.isEmpty(smsCode))
				field.put("SmsCode", smsCode);
			json.put(bodyKey, field);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getPhone() {
		return phone;
	}

	public String getSmsCode() {
		return smsCode;
	}

	/**
	 * Setters take effect only if called before attachBody builds the body.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
}
