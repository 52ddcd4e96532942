/*
 * Requests an order for a chosen recharge package. After the network and validation checks, it
 * sends the package id from params under RechargeMsgResult.RECHARGE_MONEY_ID together with the
 * phone number from NetConfig. It reports success only when the reply parses with pubStatus "0",
 * and then forwards the raw JSON as "recharge_list_json".
 */
package com.dalreren.recharge.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.recharge.action.RechargeActionTask;
import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.net.NetConfig;
import com.dalreren.recharge.net.RechargeLibUtils;
import com.dalreren.recharge.net.core.HttpRequestException;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.recharge.utils.SystemUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单信息的任务
 */
public class RequestOrderAction extends RechargeActionTask {

    public RequestOrderAction(Context context, HashMap params, RechargeAction a) {
        super(context, params, a);
    }

    @Override
    public void execute() {
        RechargeMsgResult result = new RechargeMsgResult(params);
        if (!SystemUtils.isNetworkConnected(context)) {
            result.relult = false;
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 16);
            notifyObservers(result);
            return;
        }
        try {
            // Validation runs after the network check, so an offline device reports code 16 even
            // when the params would also fail validation.
            if (!RechargeValidator.validate(context, params)) {
                result.relult = false;
                result.what = 400;
                result.errType.setErrCode(action.actionCode(), 21);
                notifyObservers(result);
                return;
            }

            //充值套餐的参数
            String rechargeMoneyId = (String) params.get(RechargeMsgResult.RECHARGE_MONEY_ID);
            //获取手机号码
            String applyData = NetConfig.getPhoneNum();
            // The package id is null when its key is absent and is passed to the request as it is.
            String jsonData = RechargeLibUtils.getInstance(context).getRequestOrderBeanInfo(rechargeMoneyId, applyData);
            //解析bean
            boolean reqSucc = false;
            // As in the list task, an empty reply never reaches the JSON parser and ends as code
            // 14 with relult true.
            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                PublicResBean publicResBean = new PublicResBean();
                publicResBean.parseJSON(jsonObject);
                reqSucc = "0".equals(publicResBean.pubStatus);
            }
            if (reqSucc) {
                result.relult = true;
                result.what = 200;
                result.map.put("recharge_list_json", jsonData);
                result.errType.setErrCode(action.actionCode(), 0);
                notifyObservers(result);
                return;
            } else {
                // Code 14 is used both for a rejected reply (relult true) and for an
                // HttpRequestException below (relult false); only the flag separates the two.
                result.relult = true;
                result.what = 400;
                result.errType.setErrCode(action.actionCode(), 14);
                notifyObservers(result);
            }
        } catch (HttpRequestException e) {
            result.relult = false;
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 14);
            notifyObservers(result);
        } catch (JSONException e) {
            // Only a JSON parse error maps to code 12 in this task.
            result.relult = false;
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 12);
            notifyObservers(result);
        }
    }
}
