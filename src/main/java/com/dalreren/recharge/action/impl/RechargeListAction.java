/*
 * Fetches the list of recharge options from the server. After the network and RechargeValidator
 * checks, it sends the recharge ways that RechargeWayUtils reports as supported. A reply counts as
 * a success only when it parses as JSON with pubStatus "0". In that case the raw reply is passed
 * to the observer under "recharge_list_json".
 */
package com.dalreren.recharge.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.recharge.action.RechargeActionTask;
import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.net.RechargeLibUtils;
import com.dalreren.recharge.net.core.HttpRequestException;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.recharge.utils.RechargeWayUtils;
import com.dalreren.recharge.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取充值列表的任务
 */
public class RechargeListAction extends RechargeActionTask {

    public RechargeListAction(Context context, HashMap params, RechargeAction a) {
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
            // A validation failure is reported with code 21 before any request is made.
            if (!RechargeValidator.validate(context, params)) {
                result.relult = false;
                result.what = 400;
                result.errType.setErrCode(action.actionCode(), 21);
                notifyObservers(result);
                return;
            }

            ArrayList applyData = RechargeWayUtils.getSupportRechargeList();
            String jsonData = RechargeLibUtils.getInstance(context).getRechargeListBeanInfo(applyData);
            //解析bean
            boolean reqSucc = false;
            // An empty reply skips parsing and keeps reqSucc false, so it ends in the code 14
            // branch rather than raising a JSONException.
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
                // A reply that arrived but was empty or not accepted sets relult true, whereas the
                // transport failure below sets it false; both use code 14.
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
            // Malformed JSON maps to code 12 with relult false.
            result.relult = false;
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 12);
            notifyObservers(result);
        }
    }
}
