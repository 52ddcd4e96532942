package com.dalreren.recharge.order;

import android.content.Context;

import com.dalreren.recharge.netbean.OrderBeanSMSMyEPay;
import com.dalreren.recharge.netbean.PublicResBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 短信SDK充值：下单后交给短信SDK；本应用未带短信SDK，订单按未支付通知服务端
 */
public class SdkRechargeOrderHandler extends RechargeOrderHandler {

    public SdkRechargeOrderHandler(Context context, String rechargeType, RechargeCallback rechargeCallback) {
        super(context, rechargeType, rechargeCallback);
    }

    @Override
    public void pay(String rechargeParamValue, String netValue, HashMap paramsMap) {
        PublicResBean res = requestOrder(rechargeParamValue, netValue, paramsMap);
        if (res == null || res.errorType != 0 || !"0".equals(res.pubStatus) || !(res instanceof OrderBeanSMSMyEPay)) {
            callback.onResult(new PublicResBean().error(20, "下订单失败"));
            return;
        }
        ArrayList orders = new ArrayList();
        HashMap item = new HashMap();
        item.put("orderNum", ((OrderBeanSMSMyEPay) res).orderNum);
        item.put("result", "2");
        item.put("desc", "短信SDK不可用");
        orders.add(item);
        callback.onResult(notifyOrder(rechargeType, orders));
    }

    @Override
    public void release() {
    }
}
