package com.dalreren.recharge.api;

import android.content.Context;

import com.dalreren.recharge.action.RechargeDispatcher;
import com.dalreren.recharge.net.ApiClient;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 充值SDK入口：按RechargeAction的ordinal分发充值任务
 */
public class UtilRecharge {
    private static UtilRecharge instance;

    public static synchronized UtilRecharge getDefault() {
        if (instance == null) {
            instance = new UtilRecharge();
        }
        return instance;
    }

    /**
     * 结果经observer（app的RechargeObserver）的update回调
     */
    public void execute(Context context, HashMap params, int rechargeActionOrdinal, Serializable observer) {
        RechargeDispatcher.dispatch(context, params, rechargeActionOrdinal, observer);
    }

    /**
     * 给app的公共参数签名（写入sign）
     */
    public void netSign(HashMap params) {
        ApiClient.sign(params);
    }
}
