/*
 * Builds an order query request whose body holds the order ID under OrderID.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryReq extends Request {
	String orderId;
	

	public QueryReq(String orderId) {
		this.orderId = orderId;
	}

	@Override
	protected final JSONObject attachBody(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject field = new JSONObject();
		try {
			field.put("OrderID", orderId);
			json.put(bodyKey, field);
			// Logs the full request after the body is attached, so the log shows every entry the
			// json holds at this point.
			Logger.log("QueryReq:" + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
