package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

/** A checked form element (ElementList entry). */
public class Element_Schema extends ABSIO {
	public String Name;
	public String Value;
}
