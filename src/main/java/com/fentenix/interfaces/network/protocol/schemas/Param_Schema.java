package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

/** A parameter (ParamList entry). */
public class Param_Schema extends ABSIO {
	public String Name;
	public String Value;
}
