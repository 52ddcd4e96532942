package com.iss.c.c;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * Stand-in: the obfuscated name of the image loader's disk cache utilities; hands on to
 * Universal-Image-Loader's DiskCacheUtils.findInCache.
 */
public class a_2 {

    public static File a(String imageUri, DiskCache diskCache) {
        return DiskCacheUtils.findInCache(imageUri, diskCache);
    }
}
