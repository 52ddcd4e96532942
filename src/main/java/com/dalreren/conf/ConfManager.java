package com.dalreren.conf;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.recharge.config.ConfigFile;
import com.dalreren.recharge.config.ConfigSection;
import com.dalreren.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 计费SDK的配置：下载的配置文件优先，否则用随包的assets/dalreren/pay.conf。
 * 配置里的wap地址可由系统属性dalreren.wap.url换成别的站点。
 */
public class ConfManager {
    static final String ASSET = "dalreren/pay.conf";
    static final String FILE = "dalreren_pay.conf";

    private static ConfigSection cachedRoot;

    public static File confFile(Context context) {
        return new File(context.getFilesDir(), FILE);
    }

    /**
     * @param fallback 没有下载的配置时是否打开随包配置
     */
    public static InputStream openConfStream(Context context, boolean fallback) throws IOException {
        File file = confFile(context);
        if (file.exists()) {
            return new FileInputStream(file);
        }
        return fallback ? context.getAssets().open(ASSET) : null;
    }

    /**
     * 配置根下的[root]节，读取失败时为null
     */
    public static synchronized ConfigSection getRoot(Context context) {
        if (cachedRoot == null) {
            try {
                ConfigFile file = ConfigFile.create();
                file.load(openConfStream(context, true));
                cachedRoot = file.getRoot().getChild("root");
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
        return cachedRoot;
    }

    /**
     * 新配置下载后重新读取
     */
    public static synchronized void reload() {
        cachedRoot = null;
    }

    public static String getValue(Context context, String section, String key) {
        ConfigSection root = getRoot(context);
        ConfigSection s = root != null ? root.getChild(section) : null;
        return s != null ? s.getPropertyValue(key) : null;
    }

    public static String getCleanValue(Map conf, String key) {
        if (conf == null || key == null) {
            return null;
        }
        Object value = conf.get(key);
        return value == null ? null : value.toString().trim();
    }

    /**
     * 把地址的协议和主机换成dalreren.wap.url（设置时）
     */
    public static String resolveHost(String url) {
        String host = System.getProperty("dalreren.wap.url");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(host)) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return host + (path < 0 ? "" : url.substring(path));
    }
}
