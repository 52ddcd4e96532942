package com.fentenix.interfaces.bean.cashier;

/** The pay session's cashier state; dropped when the pay hub closes. */
public class Cashier {
	private static Cashier instance;

	public static synchronized Cashier instance() {
		if (instance == null) {
			instance = new Cashier();
		}
		return instance;
	}

	public static synchronized void destroy() {
		instance = null;
	}
}
