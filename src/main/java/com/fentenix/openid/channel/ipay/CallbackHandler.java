/*
 * Delivers auth results to the host app: a message with arg1 1000 or 2000 passes arg2 as the
 * result code and obj, as a Response or null, to the static IpayOpenidApi.mAccountCallback; any
 * other arg1 value is ignored.
 */
package com.fentenix.openid.channel.ipay;

import android.os.Handler;
import android.os.Message;

import com.fentenix.interfaces.network.framwork.Response;

final class CallbackHandler extends Handler {
	
	final IpayOpenidApi api;

	CallbackHandler(IpayOpenidApi openidapi){
		api = openidapi;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		Response response;
		switch (msg.arg1) {
		case 1000:
			if (msg.obj != null) {
				response = (Response) msg.obj;
			} else {
				response = null;
			}
			IpayOpenidApi.mAccountCallback.onCallBack(msg.arg2, response);
			break;
		case 2000:
			if (msg.obj != null) {
				response = (Response) msg.obj;
			} else {
				response = null;
			}
			IpayOpenidApi.mAccountCallback.onCallBack(msg.arg2, response);
			break;
		}
		super.handleMessage(msg);
	}

}
