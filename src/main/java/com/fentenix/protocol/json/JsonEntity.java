package com.fentenix.protocol.json;

import org.json.JSONException;
import org.json.JSONObject;

/** A bean that reads itself from and writes itself into a JSON object. */
public abstract class JsonEntity {
	public abstract void fromJson(JSONObject json) throws JSONException;

	public abstract JSONObject toJson(JSONObject json) throws JSONException;
}
