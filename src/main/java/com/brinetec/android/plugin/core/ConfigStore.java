package com.brinetec.android.plugin.core;

import org.json.JSONObject;

/**
 * 插件运行时的配置、密钥和文件位置
 */
public class ConfigStore {
    private static String keyFilePath;
    private static String keyMd5Path;
    private static String configFilePath;
    private static JSONObject config = new JSONObject();
    private static JSONObject keys = new JSONObject();
    private static String commDesKey;

    public static String getKeyFilePath() {
        return keyFilePath;
    }

    public static void setKeyFilePath(String path) {
        keyFilePath = path;
    }

    public static String getKeyMd5Path() {
        return keyMd5Path;
    }

    public static void setKeyMd5Path(String path) {
        keyMd5Path = path;
    }

    public static String getConfigFilePath() {
        return configFilePath;
    }

    public static void setConfigFilePath(String path) {
        configFilePath = path;
    }

    public static JSONObject getConfig() {
        return config;
    }

    public static void setConfig(JSONObject json) {
        config = json != null ? json : new JSONObject();
    }

    public static JSONObject getKeys() {
        return keys;
    }

    public static void setKeys(JSONObject json) {
        keys = json != null ? json : new JSONObject();
    }

    /**
     * 通讯用的3DES密钥（Base64）：保存状态时单独保留
     */
    public static String getCommDesKey() {
        return commDesKey != null ? commDesKey : keys.optString("DesKey", null);
    }

    public static void setCommDesKey(String key) {
        commDesKey = key;
    }

    public static String getDesKey() {
        return getCommDesKey();
    }

    public static String getSessionId() {
        return keys.optString("SessionId", "");
    }

    public static void clear() {
        config = new JSONObject();
        keys = new JSONObject();
        commDesKey = null;
    }
}
