package com.dalreren.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalreren.conf.ConfManager;
import com.dalreren.net.CookieManager;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest2;
import com.dalreren.pay.task.TaskExecutor;
import com.dalreren.recharge.config.ConfigFile;
import com.dalreren.util.Logger;
import com.dalreren.util.Prefs;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * 计费SDK入口：按Action的ordinal提交计费任务，并提供设备与配置查询
 */
public class UtilDalreren {
    /**
     * 计费模块版本时间
     */
    private static final String PAY_DEX_TIME = "20160101";

    static final String PREF_CONF_LAST_MODIFY = "dalreren.conf.lastmodify";
    static final String PREF_LOGIN_TIMEOUT = "dalreren.login.timeout";
    static final long LOGIN_TIMEOUT_LIMIT_MS = 30 * 60 * 1000;

    private static UtilDalreren instance;
    private final Context context;
    private String pendingConfUrl;
    private String pendingConfLastModify;

    private UtilDalreren(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UtilDalreren getDefault(Context context) {
        if (instance == null) {
            instance = new UtilDalreren(context);
        }
        return instance;
    }

    public static String getPayDexTime() {
        return PAY_DEX_TIME;
    }

    /**
     * 提交计费任务，结果经observer的update回调
     */
    public void execute(Context context, Map params, int actionOrdinal, Serializable observer) {
        TaskExecutor.submit(context, params, actionOrdinal, observer);
    }

    public String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm != null ? tm.getSubscriberId() : null;
            return imsi != null ? imsi : "";
        } catch (Exception e) {
            return "";
        }
    }

    public String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm != null ? tm.getDeviceId() : null;
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 运营商：1移动，2联通，3电信，0未知
     */
    public Integer getProvidersName(String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return 0;
        }
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
            return 1;
        }
        if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
            return 2;
        }
        if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
            return 3;
        }
        return 0;
    }

    /**
     * 配置[root\\section]中的值
     */
    public String confGet(Context context, String section, String key) {
        return ConfManager.getValue(context, section, key);
    }

    public Boolean confGetBoolean(Context context, String section, String key) {
        String value = confGet(context, section, key);
        return value == null ? null : Boolean.valueOf("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
    }

    /**
     * 当前配置的版本，请求书城接口时带上，服务端据此给出新配置
     */
    public String confGetLastModify(Context context) {
        return Prefs.getString(context, PREF_CONF_LAST_MODIFY, "0");
    }

    /**
     * 记下接口返回中的新配置（pri.confUrl、pri.confLastModify）
     */
    public synchronized void confMarkSetInfo(String result) {
        try {
            JSONObject pri = new JSONObject(result).optJSONObject("pri");
            if (pri != null && !TextUtils.isEmpty(pri.optString("confUrl"))) {
                pendingConfUrl = pri.optString("confUrl");
                pendingConfLastModify = pri.optString("confLastModify");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 有新配置时延时delaySeconds后在后台下载；下载的配置能读出才替换
     */
    public synchronized void confCheckElseDown(final Context context, final long delaySeconds) {
        final String url = pendingConfUrl;
        final String lastModify = pendingConfLastModify;
        if (TextUtils.isEmpty(url) || TextUtils.equals(lastModify, confGetLastModify(context))) {
            return;
        }
        pendingConfUrl = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delaySeconds * 1000);
                    HttpRequest2 request = new HttpRequest2("conf");
                    request.request(context, url, HttpMethod.GET, null, false, null);
                    byte[] body = request.getBody();
                    ConfigFile.create().load(new ByteArrayInputStream(body));
                    FileOutputStream out = new FileOutputStream(ConfManager.confFile(context));
                    out.write(body);
                    out.close();
                    ConfManager.reload();
                    Prefs.putString(context, PREF_CONF_LAST_MODIFY, lastModify);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }).start();
    }

    /**
     * 是否按相邻章节的计费地址订购（配置contants_value_ex的use_neighbour：1或含该书id）
     */
    public boolean isUseNeighbour(String bookId) {
        String value = confGet(context, "contants_value_ex", "use_neighbour");
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return "1".equals(value.trim()) || (bookId != null && ("," + value + ",").contains("," + bookId + ","));
    }

    /**
     * wap站点Cookie，name=value;...
     */
    public String cookieToString(Context context) {
        return CookieManager.getInstance(context).toHeader();
    }

    /**
     * 最近一次短信登录在限定时间内超时
     */
    public boolean loginTimeoutLimit() {
        try {
            long at = Long.parseLong(Prefs.getString(context, PREF_LOGIN_TIMEOUT, "0"));
            return at > 0 && System.currentTimeMillis() - at < LOGIN_TIMEOUT_LIMIT_MS;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
