/*
 * Reads an error message and return code from the JSON object passed in directly, with no "Body"
 * wrapper; retCode stays -1 when "RetCode" is absent.
 */
package com.fentenix.interfaces.network.protocol.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorRsp {
	int retCode = -1;
	String errorMsg;

	public void bodyReadFrom(JSONObject body) {
		if (null != body) {
			try {
				if (body.has("ErrMsg")) {
					errorMsg = body.getString("ErrMsg");
				}

				if (!body.has("RetCode")) {
					return;
				}
				retCode = body.getInt("RetCode");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public int getRetCode() {
		return retCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
