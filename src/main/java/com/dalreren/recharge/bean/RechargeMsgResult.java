package com.dalreren.recharge.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值结果，经ObserverProxy交给app的RechargeObserver
 */
public class RechargeMsgResult {
    public static final String RECHARGE_WAY = "recharge_way";
    public static final String RECHARGE_MONEY_ID = "recharge_money_id";
    public static final String RECHARGE_MONEY = "recharge_money";
    public static final String USER_ID = "user_id";
    public static final String CHANNEL_CODE = "channel_code";
    public static final String CHANNEL_FEE = "channel_fee";
    public static final String APP_CODE = "app_code";
    public static final String MODEL = "model";
    public static final String IMSI = "imsi";
    public static final String IMEI = "imei";
    public static final String SCREEN = "screen";
    public static final String OS = "os";
    public static final String PNAME = "pname";
    public static final String CLIENT_AGENT = "client_agent";
    public static final String PHONE_NUM = "phone_num";

    public Map map;
    public boolean relult = false;
    public int what = 0;
    public final ErrType errType = new ErrType();

    public RechargeMsgResult(Map params) {
        map = params != null ? params : new HashMap();
    }

    /**
     * 错误码：动作码三位 + 结果码两位，写入map的err_code
     */
    public class ErrType {
        public void setErrCode(int actionCode, int code) {
            map.put("err_code", actionCode + String.format("%02d", code));
        }

        public void setErrCode(int actionCode, int code, String des) {
            setErrCode(actionCode, code);
            if (des != null) {
                map.put("errdes", des);
            }
        }

        public void setErrCode(RechargeAction action, int code) {
            setErrCode(action.actionCode(), code);
        }
    }
}
