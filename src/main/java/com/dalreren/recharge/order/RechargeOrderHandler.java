/*
 * Base class for the per-channel payment handlers, holding the context, channel type and callback
 * used by both server calls. A subclass's pay first calls requestOrder and checks the returned
 * bean, then runs its channel's SDK. Later it passes a list of result maps to notifyOrder. Both
 * server calls catch their exceptions and return them as error beans, so callers only inspect the
 * returned bean.
 */
package com.dalreren.recharge.order;

import android.content.Context;

import com.dalreren.recharge.action.impl.RechargeValidator;
import com.dalreren.recharge.net.RechargeLibUtils;
import com.dalreren.recharge.net.core.HttpRequestException;
import com.dalreren.recharge.netbean.OrderBase;
import com.dalreren.recharge.netbean.OrderBeanAlipay;
import com.dalreren.recharge.netbean.OrderBeanFenteNix;
import com.dalreren.recharge.netbean.OrderBeanBrinetec;
import com.dalreren.recharge.netbean.OrderBeanSMS;
import com.dalreren.recharge.netbean.OrderBeanSMSMyEPay;
import com.dalreren.recharge.netbean.OrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.recharge.utils.PayLog;
import com.dalreren.recharge.utils.RechargeWayUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RechargeOrderHandler {

    /**
     * Channel type string. RechargeWayUtils.getInt turns it into the code requestOrder switches
     * on.
     */
    String rechargeType;
    Context context;
    RechargeCallback callback;

    final int RESULT_UNKNOWN = 0;
    final int RESULT_SUCCESS = 1;
    final int RESULT_PENDING = 2;
    final int RESULT_FAILED = 3;
    final int RESULT_CANCELED = 4;

    public RechargeOrderHandler(Context context, String rechargeType, RechargeCallback rechargeCallback) {
        this.context = context;
        this.rechargeType = rechargeType;
        this.callback = rechargeCallback;
    }

    /**
     * Sends the result list to the server with 1 as the second argument and returns the
     * OrderNotifyBeanInfo reply. HTTP failures give error 14 and JSON failures 12. Any other
     * exception gives 99, including a null reply, whose field reads in the log line throw.
     */
    public PublicResBean notifyOrder(String rechargeType, ArrayList orders) {
        try {
            OrderNotifyBeanInfo notifyResult = RechargeLibUtils.getInstance(context).getOrderNotifyRequestInfo(rechargeType, 1, orders);

            PayLog.d("notifyResult|priceUnit:" + notifyResult.priceUnit + "|remainSum:" + notifyResult.remainSum + "|result:" + notifyResult.result + "|tips:" + notifyResult.tips);
            return notifyResult;
        } catch (HttpRequestException e) {
            return new PublicResBean().error(14, e);
        } catch (JSONException e) {
            return new PublicResBean().error(12, e);
        } catch (Exception e) {
            return new PublicResBean().error(99, e);
        }
    }


    public abstract void release();

    public abstract void pay(String rechargeParamValue, String netValue, HashMap paramsMap);

    public PublicResBean requestOrder(String rechargeParamValue, String netValue, HashMap paramsMap) {
        try {
            // The order is fetched from the server before paramsMap is validated. If validation
            // then fails, error 21 is returned and the response is never parsed.
            String orderDetail = RechargeLibUtils.getInstance(context).getRequestOrderBeanInfo(rechargeParamValue, netValue);

            int rechargeTypeCode = RechargeWayUtils.getInt(rechargeType);
            if (!RechargeValidator.validate(context, paramsMap)) {
                return new PublicResBean().error(21, "recharge type:" + rechargeType + "(" + rechargeTypeCode + ") is not resolve");
            }

            // The type code picks the bean that parses the order: 1 SMS, 2 Alipay, 6 and 7
            // Brinetec, 8 SMSMyEPay, 9 FenteNix. Any other code returns error 13. For example,
            // code 7 yields an OrderBeanBrinetec, which BrinetecOrderHandler.pay accepts.
            switch (rechargeTypeCode) {
                case 1:
                    return new OrderBeanSMS().parseJSON(new JSONObject(orderDetail));
                case 2:
                    return new OrderBeanAlipay().parseJSON(new JSONObject(orderDetail));
                case 6:
                case 7:
                    return new OrderBeanBrinetec().parseJSON(new JSONObject(orderDetail));
                case 8:
                    return new OrderBeanSMSMyEPay().parseJSON(new JSONObject(orderDetail));
                case 9:
                    return new OrderBeanFenteNix().parseJSON(new JSONObject(orderDetail));
                default:
                    return new PublicResBean().error(13, "recharge type:" + rechargeType + "(" + rechargeTypeCode + ") is not resolve");
            }
        } catch (HttpRequestException e) {
            return new OrderBase().error(14, e);
        } catch (JSONException e) {
            return new OrderBase().error(12, e);
        } catch (Exception e) {
            return new OrderBase().error(99, e);
        }
    }

}
