package com.fentenix.trace.payload;

import org.json.JSONException;
import org.json.JSONObject;

/** The user the statistics are about ("UserInfo"). */
public class FileCallback {
	private final String userId;
	private final String userName;

	public FileCallback(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("userId", userId);
		json.put("userName", userName);
		return json;
	}
}
