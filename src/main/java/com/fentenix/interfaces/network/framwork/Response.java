package com.fentenix.interfaces.network.framwork;

import org.json.JSONObject;

/**
 * A decoded server reply: the common header (RetCode, ErrMsg, ...) read from the top level, then
 * the subclass's Body.
 */
public abstract class Response {
	protected ABSHeader header = new ABSHeader();

	public abstract void bodyReadFrom(JSONObject json);

	/** The reply decoded as the given class, or null when there is none or it can't be read. */
	public static Response decodeJson(Class<? extends Response> cls, JSONObject json) {
		if (json == null) {
			return null;
		}
		try {
			Response response = cls.newInstance();
			response.header.readFrom(json);
			response.bodyReadFrom(json);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public ABSHeader getmHeader() {
		return header;
	}
}
