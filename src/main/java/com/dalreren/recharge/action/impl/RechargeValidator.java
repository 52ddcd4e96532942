package com.dalreren.recharge.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.net.NetConfig;

import java.util.HashMap;

/**
 * 充值请求的参数检查：需有参数和用户
 */
public class RechargeValidator {
    public static boolean validate(Context context, HashMap params) {
        if (context == null || params == null) {
            return false;
        }
        String userId = (String) params.get(RechargeMsgResult.USER_ID);
        return !TextUtils.isEmpty(userId) || !TextUtils.isEmpty(NetConfig.getUserId());
    }
}
