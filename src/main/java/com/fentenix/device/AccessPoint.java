package com.fentenix.device;

/** Access point of a connection, told from its APN name: none, or a named one. */
public enum AccessPoint {
	NONE, OTHERS;

	public static AccessPoint from(String apn) {
		return apn == null || apn.length() == 0 ? NONE : OTHERS;
	}
}
