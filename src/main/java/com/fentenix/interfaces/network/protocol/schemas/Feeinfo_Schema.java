package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

/** A fee of the order (FeeInfo entry): price in fen and its tip. */
public class Feeinfo_Schema extends ABSIO {
	public String FeeID;
	public int Price;
	public String FeeTip;
}
