package com.fentenix.utils;

/** A pay session of an account: the account and the session key. */
public class Session {
	private final Account account;
	private final String key;

	public Session(Account account, String key) {
		this.account = account;
		this.key = key;
	}

	public Account getAccount() {
		return account;
	}

	public String getKey() {
		return key;
	}

	/** The account a session belongs to. */
	public static class Account {
		private final String id;

		public Account(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
