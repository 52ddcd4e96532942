package com.fentenix.interfaces.bean;

import android.text.TextUtils;

import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client configuration the session start hands over (ClientCfg), plus values the screens keep.
 */
public class PayConfigHelper {
    private static PayConfigHelper instance;
    private final Map<String, String> values = new HashMap<String, String>();

    public static synchronized PayConfigHelper getInstance() {
        if (instance == null) {
            instance = new PayConfigHelper();
        }
        return instance;
    }

    public void setClientCfg(ClientCfg_Schema cfg) {
        if (cfg == null) {
            return;
        }
        put("help_url", cfg.HelpUrl);
        put("service_tel", cfg.ServiceTel);
        put("bank_list_url", cfg.BankListUrl);
        put("charge_list", cfg.ChargeList);
        put("no_pwd_list", cfg.NoPwdList);
        put("card_cfg", cfg.CardCfg);
    }

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getHelpUrl() {
        return get("help_url");
    }

    public String getServiceTel() {
        return get("service_tel");
    }

    public String getBankListUrl() {
        return get("bank_list_url");
    }

    /** Whole-yuan amounts offered for a charge type. */
    public List<Integer> getChargeList(Paytype_Schema payType) {
        return parseList(get("charge_list"), "10,20,30,50,100,200,300,500");
    }

    /** No-password limits offered, in fen. */
    public List<Integer> getNoPwdList() {
        return parseList(get("no_pwd_list"), "5000,10000,20000,50000");
    }

    private static List<Integer> parseList(String text, String defaults) {
        List<Integer> list = new ArrayList<Integer>();
        for (String item : (TextUtils.isEmpty(text) ? defaults : text).split(",")) {
            list.add(Integer.valueOf(item.trim()));
        }
        return list;
    }
}
