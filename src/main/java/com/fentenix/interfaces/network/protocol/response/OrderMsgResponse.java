/*
 * Serializable holder for an order result: error text, order id, payment parameters, child pay
 * channel, return code, pay info and a view schema. These are read and written through public
 * fields or the matching getters and setters. The class parses nothing itself.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import java.io.Serializable;

public class OrderMsgResponse implements Serializable {

	/**
	 * ErrorMsg starts empty rather than null and RetCode starts at -1, so an untouched instance
	 * reads as no message with code -1.
	 */
	public String ErrorMsg = "";
	public String OrderID;
	public String PayParam;
	public Integer PayChannel_child;
	public int RetCode = -1;
	public String PayInfo;
	public View_Schema view_Schema;

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public String getOrderID() {
		return OrderID;
	}

	public Integer getPayChannel_child() {
		return PayChannel_child;
	}

	public String getPayInfo() {
		return PayInfo;
	}

	public String getPayParam() {
		return PayParam;
	}

	public int getRetCode() {
		return RetCode;
	}

	public View_Schema getView_Schema() {
		return view_Schema;
	}

	public void setErrorMsg(String errorMsg) {
		this.ErrorMsg = errorMsg;
	}

	public void setOrderID(String orderID) {
		this.OrderID = orderID;
	}

	public void setPayChannel_child(Integer payChannel_child) {
		this.PayChannel_child = payChannel_child;
	}

	public void setPayInfo(String payInfo) {
		this.PayInfo = payInfo;
	}

	public void setPayParam(String payParam) {
		this.PayParam = payParam;
	}

	public void setRetCode(int retCode) {
		this.RetCode = retCode;
	}

	public void setView_Schema(View_Schema view_Schema) {
		this.view_Schema = view_Schema;
	}

	/**
	 * The text leaves out view_Schema and labels PayChannel_child as PayChannel.
	 */
	@Override
	public String toString() {
		return "OrderMsgResponse [ErrorMsg=" + ErrorMsg + ", OrderID="
				+ OrderID + ", PayParam=" + PayParam + ", PayChannel="
				+ PayChannel_child + ", RetCode=" + RetCode + ", PayInfo="
				+ PayInfo + "]";
	}

}
