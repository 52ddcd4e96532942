package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

/** Client configuration (ClientCfg) of a pay session. */
public class ClientCfg_Schema extends ABSIO {
	public String HelpUrl;
	public String ServiceTel;
	public String BankListUrl;
	public String ChargeList;
	public String NoPwdList;
	public String CardCfg;
}
