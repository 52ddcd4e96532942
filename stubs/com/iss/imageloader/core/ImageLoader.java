package com.iss.imageloader.core;

import android.app.ActivityThread;
import android.content.Context;
import android.widget.ImageView;

import com.iss.common.image.cache.naming.CacheNameGenerator;
import com.iss.common.storage.StorageHelper;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Stand-in for the com.iss image loader fork: hands on to Universal-Image-Loader's ImageLoader,
 * set up on first use with its disk cache in .ishugui/Cache/ named by CacheNameGenerator.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        if (!instance.loader.isInited()) {
            Context context = ActivityThread.currentApplication();
            instance.loader.init(new ImageLoaderConfiguration.Builder(context)
                    .diskCache(new UnlimitedDiskCache(StorageHelper.getCacheDirectory(context, ".ishugui/Cache/"),
                            null, new CacheNameGenerator()))
                    .build());
        }
        return instance;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        loader.displayImage(uri, imageView, options.options);
    }

    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        loader.loadImage(uri, options.options, listener);
    }

    public DiskCache getDiskCache() {
        return loader.getDiskCache();
    }
}
