package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

/** One resource of an account (ResrcList entry). */
public class Resource_Schema extends ABSIO {
}
