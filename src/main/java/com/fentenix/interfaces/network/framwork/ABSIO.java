package com.fentenix.interfaces.network.framwork;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the protocol header and schema beans. By default a bean reads and writes its public
 * instance fields under their own names: strings, numbers, booleans, nested beans and arrays of
 * beans.
 */
public abstract class ABSIO implements Serializable {

	public void readFrom(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}
		for (Field field : getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName()) || json.isNull(field.getName())) {
				continue;
			}
			Class<?> type = field.getType();
			String key = field.getName();
			Object value;
			if (type == String.class) {
				value = json.getString(key);
			} else if (type == int.class || type == Integer.class) {
				value = json.getInt(key);
			} else if (type == long.class || type == Long.class) {
				value = json.getLong(key);
			} else if (type == double.class || type == Double.class) {
				value = json.getDouble(key);
			} else if (type == float.class || type == Float.class) {
				value = (float) json.getDouble(key);
			} else if (type == boolean.class || type == Boolean.class) {
				value = json.getBoolean(key);
			} else if (ABSIO.class.isAssignableFrom(type)) {
				value = decodeSchema(type, json.getJSONObject(key));
			} else if (type.isArray() && ABSIO.class.isAssignableFrom(type.getComponentType())) {
				value = decodeSchemaArray(type.getComponentType(), key, json);
			} else {
				continue;
			}
			try {
				field.set(this, value);
			} catch (IllegalAccessException e) {
				throw new JSONException(e.toString());
			}
		}
	}

	public JSONObject writeTo(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		for (Field field : getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			Object value;
			try {
				value = field.get(this);
			} catch (IllegalAccessException e) {
				throw new JSONException(e.toString());
			}
			if (value instanceof ABSIO) {
				value = ((ABSIO) value).writeTo(new JSONObject());
			} else if (value instanceof ABSIO[]) {
				JSONArray array = new JSONArray();
				for (ABSIO item : (ABSIO[]) value) {
					array.put(item == null ? JSONObject.NULL : item.writeTo(new JSONObject()));
				}
				value = array;
			}
			if (value != null) {
				json.put(field.getName(), value);
			}
		}
		return json;
	}

	/** A new bean of the given class read from the JSON object; null for a null object. */
	public static Object decodeSchema(Class cls, JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		try {
			ABSIO schema = (ABSIO) cls.newInstance();
			schema.readFrom(json);
			return schema;
		} catch (InstantiationException e) {
			throw new JSONException(e.toString());
		} catch (IllegalAccessException e) {
			throw new JSONException(e.toString());
		}
	}

	/** The array under key in parent as a typed array of beans of the given class. */
	public static Object decodeSchemaArray(Class cls, String key, JSONObject parent) throws JSONException {
		JSONArray array = parent.getJSONArray(key);
		Object result = Array.newInstance(cls, array.length());
		for (int i = 0; i < array.length(); i++) {
			Array.set(result, i, decodeSchema(cls, array.optJSONObject(i)));
		}
		return result;
	}
}
