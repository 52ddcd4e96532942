package com.dalreren.conf;

/**
 * 为配置表达式中的一项给出真假，null表示无法判断
 */
public interface ValueProvider {
    Boolean resolve(String key);
}
