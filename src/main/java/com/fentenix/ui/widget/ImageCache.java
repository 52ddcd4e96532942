package com.fentenix.ui.widget;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Memory cache of downloaded images, by URL.
 */
public class ImageCache {
    private final Map<String, Bitmap> images = new HashMap<String, Bitmap>();

    public synchronized boolean isCached(String url) {
        return images.containsKey(url);
    }

    public synchronized Bitmap get(String url) {
        return images.get(url);
    }

    public synchronized void put(String url, Bitmap bitmap) {
        images.put(url, bitmap);
    }
}
