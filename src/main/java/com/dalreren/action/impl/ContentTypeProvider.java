package com.dalreren.action.impl;

import com.dalreren.conf.ValueProvider;

/**
 * 登录判断：返回内容的类型里含有该项
 */
class ContentTypeProvider implements ValueProvider {
    final LoginJudgeProvider owner;

    ContentTypeProvider(LoginJudgeProvider owner) {
        this.owner = owner;
    }

    @Override
    public Boolean resolve(String key) {
        return owner.contentType != null && owner.contentType.contains(key);
    }
}
