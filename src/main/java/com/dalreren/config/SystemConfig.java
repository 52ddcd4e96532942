package com.dalreren.config;

import android.content.Context;

import com.dalreren.conf.ConfManager;

/**
 * 计费SDK配置[root\system_config]中的注册地址
 */
public class SystemConfig {
    private final Context context;

    public SystemConfig(Context context) {
        this.context = context;
    }

    private String url(String key) {
        return ConfManager.resolveHost(ConfManager.getValue(context, "system_config", key));
    }

    public String noMsisdnRegister() {
        return url("no_msisdn_register_url");
    }

    public String verifyCodeUrl() {
        return url("verify_code_url");
    }

    public String oauthRegisterUrl() {
        return url("oauth_register_url");
    }
}
