/*
 * Handles the order response for the card channel: it passes any returned order ID to the caller,
 * builds tracking data, and on code 0 with pay parameters opens a result screen chosen by the
 * child channel, otherwise routing the outcome to the caller's callback. It reads the handler's
 * fields and static callback, so startPay must have run first.
 */
package com.fentenix.pay.channel.uppay;

import android.content.Intent;
import android.text.TextUtils;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.pay.channel.ecopay2.EcoPay2ResultActivity;
import com.fentenix.pay.channel.unionpay.UpPayResultActivity;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;

import java.util.HashMap;
import java.util.Map;

final class UpPayOrderCallback implements AbstractAsyncTask.Callback {
    final UpPayHandler handler;
    
    UpPayOrderCallback(UpPayHandler upPayHandler) {
        this.handler = upPayHandler;
    }

    public final void onCallback(Object result) {
    	OrderMsgResponse resp = (OrderMsgResponse) result;
		Logger.debug(" -------------order id : " + resp.OrderID);
		Logger.debug("++++++++++++++code :" + resp.getRetCode());
		Logger.debug("++++++++++++++resp.getPayChannel_child()  :"+resp.getPayChannel_child());
		Logger.debug("++++++++++++++PayParam :" + resp.getPayParam());
		String orderID="";
		// orderID stays empty when the response has none, and the failure reports below use it.
		if (!TextUtils.isEmpty(resp.getOrderID())) {
			orderID = resp.getOrderID();
			UpPayHandler.mCallback.updateOrderID(orderID);
		}
		//判断充值或者支付
		Map<String,String> data=new HashMap<String,String>();
		data.put("code", ""+resp.getRetCode());
		// An order without a fee ID is labelled as a recharge, otherwise as a payment.
		if(TextUtils.isEmpty(handler.orderBean.getFeeID())){
			data.put("PayType", "充值");
		}else{
			data.put("PayType", "支付");
		}
		// Called for every response, whatever its code.
		UpPayHandler.mCallback.OnorderSuccess();
		if (resp.getRetCode() == 0) {
			handler.payInfo = new PayInfoBean();
			handler.payInfo.setOrderID(resp.getOrderID());
			handler.payInfo.setPayParam(resp.getPayParam());
			

			if (TextUtils.isEmpty(resp.getPayParam()) == false) {

				// 107 opens UpPayResultActivity and 110 opens EcoPay2ResultActivity, both given
				// payInfo under UpPayHandler.TAG; other values start no screen.
				if(resp.getPayChannel_child()== 107){
					EventTracker.trackEvent("cupay_interface",data);
					Logger.debug(" ------------- 调用银联 ");
					Intent i = new Intent(handler.activity, UpPayResultActivity.class);
					i.putExtra(UpPayHandler.TAG, handler.payInfo);
					handler.activity.startActivity(i);
				}else if(resp.getPayChannel_child()== 110){
					EventTracker.trackEvent("brinetec_interface",data);
					Logger.debug(" ------------- 调用 易联2.0 ");
					Intent i = new Intent(handler.activity, EcoPay2ResultActivity.class);
					i.putExtra(UpPayHandler.TAG, handler.payInfo);
					handler.activity.startActivity(i);
				}
			} else {
				// A success code with empty pay parameters is reported as failure code 600.
				UpPayHandler.mCallback.onOrderFail(orderID, 600, "支付通道维护中，请使用其他方式支付", null);
			}
		} else {
			// Codes 6110 and 6111 go to onQueryPrev with the response's own order ID instead of
			// being reported as failures.
			if (resp.getRetCode() == 6111|| resp.getRetCode()==6110) {
				//调用查询补丁
				UpPayHandler.mCallback.onQueryPrev(resp.getOrderID(), handler.orderBean.getPayChannel(),resp.getRetCode(), resp.getErrorMsg());
			} else {
				UpPayHandler.mCallback.onOrderFail(orderID, resp.getRetCode(), resp.getErrorMsg(), new Object[]{resp.getPayInfo(), resp.view_Schema});
			}

		}
    }
}
