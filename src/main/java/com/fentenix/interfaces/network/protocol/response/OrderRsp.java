/*
 * Decodes a payment-order reply whose "Body" may hold a "PayOrderInfo" order and a "View" display
 * schema. Each is decoded through ABSIO and stored by its setter. Both fields are private and read
 * through the getters.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.OrderInfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONObject;

public class OrderRsp extends Response {
	private final String tag = OrderRsp.class.getSimpleName();
	private OrderInfo_Schema orderInfo;
	private View_Schema view;

	public OrderRsp() {
	}

	@Override
	public void bodyReadFrom(JSONObject json) {
		// Logging happens before the null and "Body" checks, and the guard keeps a null input from
		// being logged.
		if(json != null ){
			Logger.log("json :" + json.toString());
		}
		// The catch takes any Exception, not only JSONException, so a runtime failure during
		// decoding is also printed and swallowed, and fields already set stay in place.
		try {
			if (null == json || !json.has("Body")) {
				return;
			}
			//PayOrderInfo，View
			JSONObject body = json.getJSONObject("Body");
	
			if(body.has("PayOrderInfo")){
				//设置订单
				setOrderInfo((OrderInfo_Schema)ABSIO.decodeSchema(OrderInfo_Schema.class, body.getJSONObject("PayOrderInfo")));
			}
			
			if(!body.has("View")){
				return;
			}
			
			//设置展示
			setView((View_Schema)ABSIO.decodeSchema(View_Schema.class, body.getJSONObject("View")));		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OrderInfo_Schema getOrderInfo() {
		return orderInfo;
	}

	public View_Schema getView() {
		return view;
	}

	public void setOrderInfo(OrderInfo_Schema orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setView(View_Schema view) {
		this.view = view;
	}

}
