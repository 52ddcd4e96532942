package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

/** 支付订单信息 (PayOrderInfo) of an order reply. */
public class OrderInfo_Schema extends ABSIO {
	public String OrderID;
	public String PayParam;
	public int PayChannel_child;
	public String PayInfo;
}
