package com.tormedex.reader.page2;

import java.util.HashMap;
import java.util.Map;

/**
 * EPUB 图片：标记字符到图片路径（epub.cache）和已解码位图的缓存
 */
public class GlyphCache {
	public static Map cache = new HashMap();
	public static Map paths = new HashMap();
}
