/*
 * Holds a single registry tied to one AkReaderView. getInstance rebuilds it, with a fresh
 * TextPageController, whenever it is called with a different view. findHandler returns the first
 * registered handler whose matchesFormat accepts the key.
 */
package com.tormedex.reader.page;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.page2.TextPageController;

import java.util.ArrayList;

public class FormatHandlerRegistry {
	
	/**
	 * 用来存储具体支持的"页处理器"
	 */
	private final ArrayList handlers = new ArrayList<>();
	/**
	 * 单例的静态实例对象
	 */
	private static FormatHandlerRegistry instance;
	/**
	 * 当前页处理器所绑定的view
	 */
	private AkReaderView readerView;
	
	/**
	 * 单例的注册器入口函数负责初始化各种页处理器在注册器中
	 *
	 * @param readerView AkReaderView view
	 * @return FormatHandlerRegistry
	 */
	public static FormatHandlerRegistry getInstance(AkReaderView readerView) {
		// Views are compared by reference. Passing another view discards the previous registry and
		// its handler.
		if (instance == null || instance.readerView != readerView) {
			instance = new FormatHandlerRegistry();
			instance.readerView = readerView;
			instance.handlers.add(new TextPageController(readerView));
		}
		return instance;
	}
	
	
	/**
	 * 遍历所有的handler，返回第一个匹配当前key的handler
	 * 如果没有找到那么直接返回null
	 *
	 * @param key book格式
	 * @return 匹配key的handler
	 */
	public BasePageHandler findHandler(String key) {
		// Registration order decides which handler wins, and null comes back when none match.
		for (BasePageHandler item : (ArrayList<BasePageHandler>) handlers) {
			if (item.matchesFormat(key)) {
				return item;
			}
		}
		return null;
	}
	
}
