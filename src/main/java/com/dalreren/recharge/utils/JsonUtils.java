package com.dalreren.recharge.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

public class JsonUtils {
    /**
     * Map（可嵌套Map与集合）转JSON字符串
     */
    public static String fromHashMap(Map map) {
        return toJson(map).toString();
    }

    private static Object toJson(Object value) {
        try {
            if (value instanceof Map) {
                JSONObject json = new JSONObject();
                for (Object e : ((Map) value).entrySet()) {
                    Map.Entry entry = (Map.Entry) e;
                    json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                }
                return json;
            }
            if (value instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object o : (Collection) value) {
                    array.put(toJson(o));
                }
                return array;
            }
        } catch (Exception e) {
            PayLog.printStackTrace(e);
        }
        return value == null ? JSONObject.NULL : value;
    }
}
