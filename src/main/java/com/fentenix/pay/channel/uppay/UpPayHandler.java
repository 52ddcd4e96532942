/*
 * Starts a card-channel payment by storing the activity, order and caller callback, then placing
 * the order through OnOrder with an UpPayOrderCallback that reads those fields back when the
 * response arrives.
 */
package com.fentenix.pay.channel.uppay;

import android.app.Activity;

import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.callback.PayCallback;

public class UpPayHandler implements PayChannelInterface {
	Activity activity;
	OrderBean orderBean;
	PayInfoBean payInfo;
	public final static int HANDLER_MSG_ID = 10;
	public static PayCallback mCallback;
	public static final String UPPAY_MODEL = "00";
	public static final String UPPAY2_MODEL = "01";
	public static final String TAG = UpPayHandler.class.getSimpleName();

	@Override
	public void startPay(OrderBean orderBean, PayCallback callback, Activity a) {
		this.activity = a;
		// Static, so each startPay call replaces the callback that UpPayOrderCallback reports
		// through.
		UpPayHandler.mCallback = callback;
		this.orderBean = orderBean;

		new OnOrder().onOrder(activity, orderBean, new UpPayOrderCallback(this));
	}

}
