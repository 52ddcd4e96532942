package com.iss.c.b;

import android.widget.ImageView;

import com.iss.imageloader.core.ImageLoader;
import com.nostra13.universalimageloader.cache.disc.DiskCache;

/**
 * Stand-in: the obfuscated name of the image loader fork's ImageLoader, which it points at:
 * a() getInstance, a(uri, view, options) displayImage, b() the disk cache.
 */
public class d_2 {

    private static d_2 instance;

    private final ImageLoader loader = ImageLoader.getInstance();

    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    public void a(String uri, ImageView imageView, c_2 options) {
        loader.displayImage(uri, imageView, options);
    }

    public DiskCache b() {
        return loader.getDiskCache();
    }
}
