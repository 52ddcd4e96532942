package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

/** 展示信息 (View) that a reply asks the screens to show. */
public class View_Schema extends ABSIO {
	public int RegLeadFlag;
	public String SmsCode;
	public Param_Schema[] Shows;
}
