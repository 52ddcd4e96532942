package com.fentenix.utils;

import com.fentenix.device.GlobalInfo;

/** The terminal id sent in every request header: the device's unique id once the SDK has started. */
public class TerminalIdHelper {
	public static String getTerminalId() {
		if (!GlobalInfo.isInitialized()) {
			return "";
		}
		return GlobalInfo.getUniqueId();
	}
}
