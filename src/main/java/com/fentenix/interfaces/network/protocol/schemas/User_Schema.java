package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/** 用户信息 (User): name, voucher (userdc), token, id and their expiry times. */
public class User_Schema extends ABSIO {
	public String voucher;
	public String loginName;
	public String token;
	public String userID;
	public long tExpire;
	public long voExpire;

	@Override
	public void readFrom(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}
		loginName = json.optString("LoginName", null);
		voucher = json.optString("UserDC", null);
		token = json.optString("LoginToken", null);
		userID = json.optString("UserID", null);
		tExpire = json.optLong("TExpire");
		voExpire = json.optLong("VoExpire");
	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		json.put("LoginName", loginName);
		json.put("UserDC", voucher);
		json.put("LoginToken", token);
		json.put("UserID", userID);
		json.put("TExpire", tExpire);
		json.put("VoExpire", voExpire);
		return json;
	}
}
