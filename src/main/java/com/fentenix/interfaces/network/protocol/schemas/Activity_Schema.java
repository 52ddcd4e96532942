package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

/** A promotion (Activities entry). */
public class Activity_Schema extends ABSIO {
	public String Title;
	public String Url;
}
