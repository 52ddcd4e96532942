package com.dalreren.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * wap站点的Cookie，保存在偏好设置中，跨任务保留登录状态
 */
public class CookieManager {
    private static CookieManager instance;
    private final SharedPreferences prefs;

    private CookieManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("dalreren_cookies", Context.MODE_PRIVATE);
    }

    public static synchronized CookieManager getInstance(Context context) {
        if (instance == null) {
            instance = new CookieManager(context);
        }
        return instance;
    }

    public Map<String, String> getCookies() {
        Map<String, String> cookies = new LinkedHashMap<String, String>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            cookies.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return cookies;
    }

    /**
     * Set-Cookie头：name=value; ...，空值或已过期(Max-Age=0)的删除
     */
    public void save(List<String> setCookies) {
        if (setCookies == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (String header : setCookies) {
            String pair = header.split(";", 2)[0];
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String name = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if (value.length() == 0 || header.toLowerCase().contains("max-age=0")) {
                editor.remove(name);
            } else {
                editor.putString(name, value);
            }
        }
        editor.commit();
    }

    public String toHeader() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : getCookies().entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append(';');
        }
        return sb.toString();
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
