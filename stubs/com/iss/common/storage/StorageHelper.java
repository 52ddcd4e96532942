package com.iss.common.storage;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Stand-in for the com.iss storage helper (not served on Maven): hands on to
 * Universal-Image-Loader's StorageUtils (a directory on external storage, else the app cache).
 */
public class StorageHelper {

    public static File getCacheDirectory(Context context, String cacheDir) {
        return StorageUtils.getOwnCacheDirectory(context, cacheDir);
    }
}
