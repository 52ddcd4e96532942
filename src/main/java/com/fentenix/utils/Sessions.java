package com.fentenix.utils;

import com.fentenix.device.NetworkUtil;

/** The current pay session and the network it runs on. */
public class Sessions {
	public static final class Manager {
		/** The device's network identity, one with NetworkUtil's. */
		public static final NetworkUtil.Identity identity = NetworkUtil.instance.identity;
		private static Session session;

		public static synchronized Session getSession() {
			return session;
		}

		public static synchronized String getSessionKey() {
			return session == null ? "" : session.getKey();
		}

		public static boolean isAvailable() {
			return NetworkUtil.instance.isAvailable();
		}

		public static boolean isWifi() {
			return NetworkUtil.instance.isWifi();
		}
	}
}
