/*
 * Resolves the three login-judge keys for PageParser, each through a different source: a
 * content-type provider, the stored URL, or the cookies CookieManager currently holds.
 */
package com.dalreren.action.impl;

import android.text.TextUtils;

import com.dalreren.conf.PageParser;
import com.dalreren.conf.ValueProvider;
import com.dalreren.net.CookieManager;

import java.util.Map;

/**
 * 解析字段值提供者，提供各个动态字段的值.
 * 
 */
class LoginJudgeProvider implements ValueProvider {
	final LoginImpl runner;
	final PageParser parser;
	final String contentType;
	final String url;

	LoginJudgeProvider(LoginImpl runner, PageParser parser, String contentType,
			String url) {
		super();
		this.runner = runner;
		this.parser = parser;
		this.contentType = contentType;
		this.url = url;
	}

	@Override
	public Boolean resolve(String key) {
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		if ("login_judge_content_type".equals(key)) {
			return parser.evaluate(key, new ContentTypeProvider(this));
		}
		if ("login_judge_url".equals(key)) {
			return parser.matchValue(url, key);
		}
		if ("login_judge_cookie".equals(key)) {
			// The cookies are read from CookieManager at each call, not when the provider is
			// built.
			final Map<String, String> cookies = CookieManager.getInstance(runner.context).getCookies();
			return parser.evaluate(key, new CookieKeyProvider(this, cookies));
		}
		// Unknown keys yield null, which differs from the false returned for an empty key.
		return null;
	}

}
