package com.dalreren.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最近使用的maxSize项；record按序号记入一条日志
 */
public class LruCache {
    private final int maxSize;
    private long seq;
    private final LinkedHashMap map;

    public LruCache(final int maxSize) {
        this.maxSize = maxSize;
        this.map = new LinkedHashMap(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > LruCache.this.maxSize;
            }
        };
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public void put(Object key, Object value) {
        map.put(key, value);
    }

    public void record(String log) {
        map.put("log-" + (seq++), log);
    }
}
