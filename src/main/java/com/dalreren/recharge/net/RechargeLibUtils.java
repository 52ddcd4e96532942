package com.dalreren.recharge.net;

import android.content.Context;

import com.dalreren.recharge.net.core.HttpRequestException;
import com.dalreren.recharge.netbean.OrderBeanSMSUnionWap;
import com.dalreren.recharge.netbean.OrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PayOrderCheck;
import com.dalreren.recharge.netbean.PayOrderPurchase;
import com.dalreren.recharge.netbean.SmsUnionWapPayResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 充值接口：ApiClient的调用，返回解析后的bean。单例以保留服务端Cookie。
 */
public class RechargeLibUtils extends ApiClient {
    private static RechargeLibUtils instance;

    private RechargeLibUtils(Context context) {
        super(context);
    }

    public static synchronized RechargeLibUtils getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeLibUtils(context);
        }
        return instance;
    }

    /**
     * 支付通道及金额列表(191)，返回原始json
     */
    public String getRechargeListBeanInfo(ArrayList supportList) throws HttpRequestException {
        return queryPaySupport(supportList);
    }

    /**
     * 扣费检查(196)
     */
    public PayOrderCheck getOrderCheckBeanInfo(String bookId, String chapterId, String position, String readAction,
                                               String lastChapterId, String marketStatus) throws HttpRequestException, JSONException {
        String json = reportReadProgress(bookId, chapterId, position, readAction, lastChapterId, marketStatus);
        return new PayOrderCheck().parseJSON(new JSONObject(json));
    }

    /**
     * 购买章节(197)
     */
    public PayOrderPurchase getOrderPurchase(String bookId, String chapterId, String position, String readAction,
                                             String lastChapterId, String marketStatus, String totalPrice, String afterNum,
                                             String discountPrice, String discountRate) throws HttpRequestException, JSONException {
        String json = submitPurchase(bookId, chapterId, position, readAction, lastChapterId, marketStatus,
                totalPrice, afterNum, discountPrice, discountRate);
        return new PayOrderPurchase().parseJSON(new JSONObject(json));
    }

    /**
     * 按充值套餐下单(192: id为套餐id)，返回原始json
     */
    public String getRequestOrderBeanInfo(String moneyId, String phoneNum) throws HttpRequestException {
        return queryUserByPhone(moneyId, phoneNum);
    }

    /**
     * 通知服务端充值结果(193: type为充值方式，list为订单结果)
     */
    public OrderNotifyBeanInfo getOrderNotifyRequestInfo(String rechargeWay, int action, ArrayList orders)
            throws HttpRequestException, JSONException {
        String json = queryActionList(rechargeWay, action, orders);
        return new OrderNotifyBeanInfo().parseJSON(new JSONObject(json));
    }

    /**
     * 联通wap短信验证码确认
     */
    public SmsUnionWapPayResult smsUnionWapPay(OrderBeanSMSUnionWap order, String code) throws HttpRequestException, JSONException {
        return new SmsUnionWapPayResult().parseJSON(new JSONObject(confirmSmsPayment(order, code)));
    }
}
