package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

/** A notify address (Notify entry) of a query reply. */
public class Notify_Schema extends ABSIO {
}
