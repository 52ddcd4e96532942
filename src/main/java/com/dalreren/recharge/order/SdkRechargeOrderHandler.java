package com.dalreren.recharge.order;

import android.content.Context;

import com.dalreren.recharge.netbean.OrderBeanSMSMyEPay;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.stub.SmsPaySdkStub;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 短信SDK充值：下单后把orderInfo交给短信SDK，按其支付结果通知服务端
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
        boolean paid = SmsPaySdkStub.pay(((OrderBeanSMSMyEPay) res).orderInfo);
        item.put("result", paid ? "1" : "2");
        item.put("desc", paid ? "短信SDK支付成功" : "短信SDK未支付");
        orders.add(item);
        callback.onResult(notifyOrder(rechargeType, orders));
    }

    @Override
    public void release() {
    }
}
