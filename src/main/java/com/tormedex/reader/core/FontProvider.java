package com.tormedex.reader.core;

/**
 * 阅读视图的状态变化监听器（排版时传给字符测量）
 */
public interface FontProvider {
}
