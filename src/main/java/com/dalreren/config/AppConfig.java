package com.dalreren.config;

import android.content.Context;

import com.dalreren.conf.ConfManager;

/**
 * 计费SDK配置[root\app_config]中的取值
 */
public class AppConfig {
    private final Context context;

    public AppConfig(Context context) {
        this.context = context;
    }

    public String getConfig(String key) {
        return ConfManager.getValue(context, "app_config", key);
    }

    public String getAppToken() {
        String token = getConfig("app_token");
        return token != null ? token : "";
    }

    public String getMonthlyUrl() {
        return ConfManager.resolveHost(getConfig("monthly_url"));
    }

    public String getBaseUrl() {
        return ConfManager.resolveHost(getConfig("base_url"));
    }

    public String getLoginUrl() {
        return ConfManager.resolveHost(getConfig("login_url"));
    }
}
