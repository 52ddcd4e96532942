/*
 * Handles the order response for the wap channel inside WeixinWapPayActivity: it records the
 * returned order ID, tracks the event, and on code 0 opens the URL from the pay parameters with a
 * view intent, otherwise reports the failure and closes the activity. Each dead end on the success
 * path goes through finishActivity, which reports code 600.
 */
package com.fentenix.pay.channel.weixinpay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class WeixinOrderCallback implements AbstractAsyncTask.Callback {
    final WeixinWapPayActivity activity;
    
    WeixinOrderCallback(WeixinWapPayActivity weixinWapPayActivity) {
        this.activity = weixinWapPayActivity;
    }

    public final void onCallback(Object result) {
		OrderMsgResponse resp = (OrderMsgResponse) result;
		Logger.debug(" -------------order id : " + resp.OrderID);
		Logger.debug("++++++++++++++code :" + resp.getRetCode());
		Logger.debug("++++++++++++++PayParam :" + resp.getPayParam());
		// The activity keeps the order ID so later success or failure reports carry it.
		if (TextUtils.isEmpty(resp.getOrderID()) == false) {
			activity.orderId = resp.getOrderID();
			WeixinPayHandler.mCallback.updateOrderID(activity.orderId);
		}
		
		//判断充值或者支付
		Map<String,String> data=new HashMap<String,String>();
		data.put("code", ""+resp.getRetCode());
		if(TextUtils.isEmpty(activity.orderBean.getFeeID())){
			data.put("PayType", "recharge");
		}else{
			data.put("PayType", "pay");
		}
		
		EventTracker.trackEvent("wechatpay_interface", data);

		if (resp.getRetCode() == 0) {
			// Only child channel 103 with non-empty pay parameters goes on to open the URL.
			if(TextUtils.isEmpty(resp.getPayParam())||resp.getPayChannel_child()!= 103){//微信wap支付
				activity.finishActivity();
				return;
			}
			activity.payInfo = new PayInfoBean();
			activity.payInfo.setPayParam(resp.getPayParam());
			activity.payInfo.setOrderID(resp.getOrderID());
			String payUrl;
			try {
				JSONObject json = new JSONObject(resp.getPayParam());
				// The pay parameters must be JSON; a missing, null or empty url field, or a parse
				// error, ends the flow.
				if (json.isNull("url")) {
					payUrl = "";
				} else
					payUrl = json.getString("url");
				if (TextUtils.isEmpty(payUrl)) {
					activity.finishActivity();
					return;
				}
			} catch (Exception e) {
				activity.finishActivity();
				return;
			}
			
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(payUrl);
				intent.setData(content_url);
				// The request code matches wechatRequestCode, so onActivityResult treats the
				// return as a success.
				activity.startActivityForResult(intent, 987123);
			} catch (Exception e) {
				// If starting the view intent throws, the update dialog is shown, which also
				// blocks the success path.
				try {
					Logger.error("未安装微信或者版本过低" + e.toString());
					activity.showUpdateDialog();
				} catch (Exception e2) {
					activity.finishActivity();
				}
			}
		
			

		} else {
			
			// 6111、6110 时调用补丁查询
			if (resp.getRetCode() == 6111|| resp.getRetCode()==6110) {
				WeixinPayHandler.mCallback.onQueryPrev(resp.getOrderID(), activity.orderBean.getPayChannel(),resp.getRetCode(),resp.getErrorMsg());
			} else {
				WeixinPayHandler.mCallback.onOrderFail(activity.orderId, resp.getRetCode(), resp.getErrorMsg(), new Object[]{resp.getPayInfo(), resp.view_Schema});
			}
			// The activity is closed for every non-zero code, after the caller is told.
			activity.finish();

		}
    }
}
