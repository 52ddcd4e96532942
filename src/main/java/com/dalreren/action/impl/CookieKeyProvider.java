/*
 * Answers parser queries by checking whether the given name is a key in the cookie map passed in
 * at construction.
 */
package com.dalreren.action.impl;

import com.dalreren.conf.ValueProvider;

import java.util.Map;

class CookieKeyProvider implements ValueProvider {
	final LoginJudgeProvider owner;
	final Map<String, String> cookies;
	CookieKeyProvider(LoginJudgeProvider owner, Map<String, String> cookies) {
		super();
		this.owner = owner;
		this.cookies = cookies;
	}

	@Override
	public Boolean resolve(String key) {
		return cookies.containsKey(key);
	}

}
