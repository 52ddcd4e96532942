package com.fentenix.interfaces.bean;

/** Cache of the View section of the pay session's replies; dropped when the pay hub closes. */
public class ViewInfoCache {
	private static ViewInfoCache instance;

	public static synchronized ViewInfoCache getInstance() {
		if (instance == null) {
			instance = new ViewInfoCache();
		}
		return instance;
	}

	public static synchronized void destroy() {
		instance = null;
	}
}
