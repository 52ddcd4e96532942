package com.brinetec.android.plugin.util;

import android.content.Context;

/**
 * 插件的偏好设置，store为文件名
 */
public class PrefsStorage {
    public static String getString(Context context, String store, String key) {
        return context.getSharedPreferences(store, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String store, String key, String value) {
        context.getSharedPreferences(store, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
