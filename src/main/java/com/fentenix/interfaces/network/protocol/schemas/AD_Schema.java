package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

/** Advertisement (AD) of a pay session. */
public class AD_Schema extends ABSIO {
	public String ImgUrl;
	public String LinkUrl;
}
