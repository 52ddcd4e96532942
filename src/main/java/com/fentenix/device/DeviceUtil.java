package com.fentenix.device;

/** Device helpers grouped by kind. */
public final class DeviceUtil {
	/** The network helper, one with {@link com.fentenix.device.NetworkUtil}. */
	public static final class NetworkUtil {
		public static void addListener(NetworkListener listener) {
			com.fentenix.device.NetworkUtil.instance.addListener(listener);
		}
	}
}
