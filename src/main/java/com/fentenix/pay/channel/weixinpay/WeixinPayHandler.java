/*
 * Starts the wap payment by saving the caller callback in a static field and launching
 * WeixinWapPayActivity with the order as an extra; the activity and its helpers report results
 * through that static callback.
 */
package com.fentenix.pay.channel.weixinpay;

import android.app.Activity;
import android.content.Intent;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.utils.Logger;

public class WeixinPayHandler implements PayChannelInterface {
	private Activity activity;
	private OrderBean orderBean;

	public static PayCallback mCallback;

	public static final String TAG = WeixinPayHandler.class.getSimpleName();
	
	@Override
	public void startPay(OrderBean orderBean, PayCallback callback, Activity a) {
		this.activity = a;
		mCallback = callback;
		this.orderBean = orderBean;
		Logger.debug(" -------------微信wap支付 start ");
		activity = a;
		Intent i = new Intent();
		// Read back in WeixinWapPayActivity.onCreate under the same TAG key.
		i.putExtra(WeixinPayHandler.TAG, this.orderBean);
		i.setClass(activity, WeixinWapPayActivity.class);
		activity.startActivity(i);

	}
}
