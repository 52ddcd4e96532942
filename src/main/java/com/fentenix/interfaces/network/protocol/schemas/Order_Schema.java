package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

/** 订单信息 (OrderInfo) of a pay session. */
public class Order_Schema extends ABSIO {
	public String WaresName;
	public Feeinfo_Schema[] FeeInfo;
	public Paytype_Schema[] PayTypeList;
}
