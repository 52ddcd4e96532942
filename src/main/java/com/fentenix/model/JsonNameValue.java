/*
 * Maps a name/value pair to and from a JSON object under the keys Name and Value.
 */
package com.fentenix.model;

import com.fentenix.protocol.json.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonNameValue extends JsonEntity{
	public String	name;
	public String	value;

	/**
	 * Returns null for a null target; otherwise writes both keys into the given object and returns
	 * that same object.
	 */
	public final JSONObject toJson(JSONObject json) throws JSONException{
		if (null == json)
			return null;
		json.put("Name", name);
		json.put("Value", value);
		return json;
	}

	@Override
	public final void fromJson(JSONObject json) throws JSONException{
		// A null object is ignored, and a key missing from the input leaves its field unchanged.
		if (null != json) {
			if (json.has("Name")) {
				name = json.getString("Name");
			}
			if (json.has("Value")) {
				value = json.getString("Value");
			}
		}
	}

}
