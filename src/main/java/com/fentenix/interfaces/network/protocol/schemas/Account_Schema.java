package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

/** 账户信息 (AccountInfo); public fields are read from the JSON under their own names. */
public class Account_Schema extends ABSIO {
	public Resource_Schema[] ResrcList;
	public int Balance;
	public String UserType;
	public int NoPwdLimit;
}
