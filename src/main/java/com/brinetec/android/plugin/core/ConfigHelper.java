package com.brinetec.android.plugin.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brinetec.android.plugin.base64.Base642;
import com.brinetec.android.plugin.crypto.TripleDes;
import com.brinetec.android.plugin.util.DeviceInfo;
import com.brinetec.android.plugin.util.FileStorage;
import com.brinetec.android.plugin.util.PrefsStorage;

import org.json.JSONObject;

import java.io.File;
import java.security.MessageDigest;

/**
 * 插件的环境（00生产、01测试、02开发机）、服务地址、配置与密钥的保存。
 * 服务地址可由系统属性brinetec.plugin.url指定。
 */
public class ConfigHelper {
    private static final String[] PRODUCTION_DOMAINS = {"https://mpay1.brinetec.example", "https://mpay2.brinetec.example"};
    private static final String TEST_DOMAIN = "https://mpaytest.brinetec.example";
    private static final String STORE_NAME = "brinetec_plugin";

    private static String env = "00";
    private static String devIp;
    private static String devPort;
    private static int domainIndex = 0;
    private static String rootDir;
    private static JSONObject deviceInfo = new JSONObject();

    public static void initEnvironment(String environment, String ip, String port) {
        env = environment;
        devIp = ip;
        devPort = port;
        domainIndex = 0;
    }

    public static String getBaseUrl() {
        String url = System.getProperty("brinetec.plugin.url");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        if ("02".equals(env)) {
            return "http://" + devIp + ":" + devPort;
        }
        if ("01".equals(env)) {
            return TEST_DOMAIN;
        }
        return PRODUCTION_DOMAINS[domainIndex];
    }

    /**
     * 生产环境换下一个域名；没有可换的返回false
     */
    public static boolean switchDomain() {
        if ("00".equals(env) && domainIndex + 1 < PRODUCTION_DOMAINS.length) {
            domainIndex++;
            return true;
        }
        return false;
    }

    public static void onRequestSuccess(Context context) {
        PrefsStorage.putString(context, STORE_NAME, "lastBaseUrl", getBaseUrl());
    }

    public static String initRootDir(String panPath) {
        File dir = new File(panPath, "brinetec_plugin");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }

    public static String getRootDir() {
        return rootDir != null ? rootDir : STORE_NAME;
    }

    public static String getStoreName() {
        return STORE_NAME;
    }

    /**
     * 读取保存的密钥文件
     */
    public static void initKeyFile(Context context) throws Exception {
        String path = ConfigStore.getKeyFilePath();
        if (FileStorage.exists(path)) {
            ConfigStore.setKeys(new JSONObject(new String(FileStorage.read(path), "utf-8")));
        }
    }

    public static void initDeviceInfo(Context context) throws Exception {
        JSONObject info = new JSONObject();
        info.put("Mac", DeviceInfo.getMac(context));
        info.put("Imei", DeviceInfo.getImei(context));
        info.put("Imsi", DeviceInfo.getImsi(context));
        info.put("MobileOS", "android");
        info.put("OsVer", Build.VERSION.RELEASE);
        info.put("Model", Build.MODEL);
        deviceInfo = info;
    }

    public static JSONObject getDeviceInfo() {
        return deviceInfo;
    }

    public static String getConfigValue(String key) {
        return ConfigStore.getConfig().optString(key, null);
    }

    /**
     * 服务端下发的配置并入当前配置并保存
     */
    public static void updateConfig(JSONObject packageObject) throws Exception {
        JSONObject update = packageObject.optJSONObject("config");
        if (update == null) {
            return;
        }
        JSONObject config = ConfigStore.getConfig();
        for (java.util.Iterator it = update.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            config.put(key, update.get(key));
        }
        saveConfig(config);
    }

    public static void updateKeys(JSONObject packageObject, Context context) throws Exception {
        JSONObject keys = packageObject.optJSONObject("keys");
        if (keys != null) {
            saveKeys(keys, context);
        }
    }

    /**
     * 保存密钥及其MD5（请求时带上MD5，服务端据此决定是否下发新密钥）
     */
    public static void saveKeys(JSONObject keys, Context context) {
        ConfigStore.setKeys(keys);
        ConfigStore.setCommDesKey(null);
        try {
            byte[] bytes = keys.toString().getBytes("utf-8");
            FileStorage.write(ConfigStore.getKeyFilePath(), bytes);
            FileStorage.write(ConfigStore.getKeyMd5Path(), md5(bytes).getBytes("utf-8"));
        } catch (Exception e) {
            Log.e("brinetec", "保存密钥失败", e);
        }
    }

    public static String getKeyMd5() {
        try {
            String path = ConfigStore.getKeyMd5Path();
            return FileStorage.exists(path) ? new String(FileStorage.read(path), "utf-8") : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static void saveConfig(JSONObject config) {
        ConfigStore.setConfig(config);
        try {
            FileStorage.write(ConfigStore.getConfigFilePath(), config.toString().getBytes("utf-8"));
        } catch (Exception e) {
            Log.e("brinetec", "保存配置失败", e);
        }
    }

    /**
     * 用通讯密钥3DES加密后Base64
     */
    public static String encode(String text) {
        try {
            return Base642.encode(TripleDes.encrypt(Base642.decode(ConfigStore.getDesKey()), text.getBytes("utf-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 退出插件：告诉商户支付未完成
     */
    public static void exitPlugin(Activity activity) {
        String action = activity.getIntent().getStringExtra("Broadcast");
        if (action != null) {
            Intent intent = new Intent(action);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(activity.getPackageName());
            intent.putExtra("upPay.Rsp", "{\"respCode\":\"9999\",\"respDesc\":\"用户退出支付\"}");
            activity.sendBroadcast(intent);
        }
        activity.finish();
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
