/*
 * Converts between nested HashMap/ArrayList structures and org.json data. toJsonString passes a
 * map to toJsonObject, and toJsonObject and toJsonArray call each other to turn nested maps into
 * JSONObjects and nested lists into JSONArrays; other values pass through unchanged.
 * parseJsonArray goes the other way for one level only, turning an array of objects into a list of
 * flat string maps.
 */
package com.tormedex.util;

import com.dalreren.recharge.utils.PayLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils2 {
	/**
	 * 将map转换为json string
	 */
	public static String toJsonString(HashMap hashMap) {
		// Any failure, such as a null map or a key that is not a String, gives "".
		try {
			JSONObject jsonobject = toJsonObject(hashMap);
			return jsonobject.toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	public static ArrayList parseJsonArray(String dataString) {
		ArrayList list = new ArrayList<>();
		JSONArray array = null;
		try {
			array = new JSONArray(dataString);
			if (array != null && array.length() > 0) {
				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject item = array.optJSONObject(i);
					// A non-object element makes item null here, and the exception ends parsing,
					// so the list built so far is returned; optString turns nested values into
					// their JSON text.
					Iterator iterator = item.keys();
					HashMap map = new HashMap<>();
					while (iterator.hasNext()) {
						String key = iterator.next() + "";
						String value = item.optString(key + "");
						map.put(key + "", value);
					}
					list.add(map);
				}
			}
		} catch (Exception e) {
			PayLog.printStackTrace(e);
		}
		return list;
	}

	/**
	 * 将ArrayList 转换为JSONArray
	 */
	private static JSONArray toJsonArray(ArrayList arrayList) throws JSONException {
		JSONArray jsonarray = new JSONArray();
		for (Object obj : arrayList) {
			if (obj instanceof HashMap) {
				jsonarray.put(toJsonObject((HashMap) obj));
			} else if (obj instanceof ArrayList) {
				jsonarray.put(toJsonArray((ArrayList) obj));
			} else {
				jsonarray.put(obj);
			}
		}
		return jsonarray;
	}

	private static JSONObject toJsonObject(HashMap hashMap) throws JSONException {
		JSONObject jSONobject = new JSONObject();
		for (Iterator iterator = hashMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Object obj = entry.getValue();
			if (obj instanceof HashMap) {
				obj = toJsonObject((HashMap) obj);
			} else if (obj instanceof ArrayList) {
				obj = toJsonArray((ArrayList) entry.getValue());
			}
			jSONobject.put((String) entry.getKey(), obj);
		}
		return jSONobject;
	}
}
