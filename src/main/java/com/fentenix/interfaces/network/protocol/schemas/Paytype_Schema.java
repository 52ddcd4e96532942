package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

/** A pay or charge type (RechrTypeList entry); amounts in fen, RechrRate in percent. */
public class Paytype_Schema extends ABSIO {
	public int PayType;
	public String PayTypeDesc;
	public int Discount;
	public int IfSplit;
	public int Minpayfee;
	public int MaxPayFee;
	public double RechrRate;
	public int reqPayPwd;
}
