/*
 * Keeps up to 50 bitmaps decoded from files, keyed by file path, in a Vector whose order runs from
 * least to most recently used. getBitmap holds the instance lock and first asks findCached, which
 * moves a hit to the end of the list. On a miss it decodes the file and passes it to put, which
 * appends the entry and, once the list is full, first recycles and drops the entry at the front. A
 * path with no file returns the default bitmap decoded from a raw resource at construction; that
 * default is never added to the list.
 */
package com.tormedex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

public class BitmapCache {
    /**
     * 初始数组容量
     */
    int capacity = 50;

    /**
     * 列表
     */
    Vector entries;

    /**
     * 环境
     */
    Context context;

    /**
     * 默认的位图
     */
    Bitmap defaultBitmap;

    public BitmapCache(Context context, int imgResId) {
        this.context = context;
        // Entries are CacheEntry objects, and index 0 always holds the entry that will be evicted
        // next.
        entries = new Vector(capacity);
        defaultBitmap = decodeResource(context, imgResId);
    }

    /**
     *
     * <缓存项>
     *
     */
    private class CacheEntry {
        String key;
        Bitmap bitmap;
    }

    /**
     *
     * <读取图片>
     *
     * */
    public static Bitmap decodeResource(Context context, int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha; the purgeable and
        // input-shareable flags let the system reclaim pixel memory and decode again from the
        // shared input.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(id);
        return BitmapFactory.decodeStream(is, null, opts);
    }


    private void put(String url, Bitmap bm) {
        // Below capacity the entry is simply appended; at capacity the list length stays the same.
        // For example, with 50 entries the 51st insert recycles and removes index 0, then appends,
        // leaving 50.
        if (entries.size() < capacity) {
            CacheEntry entry = new CacheEntry();
            entry.key = url;
            entry.bitmap = bm;
            entries.add(entry);
        } else {
            CacheEntry removeEntry = (CacheEntry) entries.firstElement();
            if (removeEntry.bitmap != null) {
                // After recycle, any caller still holding this Bitmap from an earlier getBitmap
                // call can no longer draw it.
                removeEntry.bitmap.recycle();
            }
            removeEntry.bitmap = null;
            entries.remove(0);

            CacheEntry entry = new CacheEntry();
            entry.key = url;
            entry.bitmap = bm;
            entries.add(entry);
        }
    }

    /**
     *
     * <查询图片>
     *
     */
    private Bitmap findCached(String key) {
        for (int i = 0; i < entries.size(); i++) {
            if (((CacheEntry) entries.elementAt(i)).key.equals(key)) {
                CacheEntry entry = (CacheEntry) entries.elementAt(i);
                // Removing the hit and adding it again moves it to the tail, so it is evicted
                // last; the method returns at once, so the shifted indices are never used.
                entries.remove(i);
                entries.add(entry);
                return entry.bitmap;
            }
        }
        // A cached entry whose bitmap is null also ends here, so getBitmap reads that file again.
        return null;
    }

    /**
     * 从缓存或文件获取图片，文件不存在时返回默认图片
     */
    public Bitmap getBitmap(String key) {
        // The lock covers the whole search, reorder and evict sequence; Vector locks each single
        // call only, not a sequence of calls.
        synchronized (this) {
            Bitmap bitmap = null;
            if (key == null) {
                return null;
            }
            bitmap = findCached(key);
            if (bitmap != null) {
                return bitmap;
            }

            // The key is used directly as a filesystem path.
            File file = new File(key);
            if (file.exists()) {
                try {
                    InputStream is = new FileInputStream(file);
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    bitmap = BitmapFactory.decodeByteArray(buffer, 0,
                            buffer.length);
                    is.close();
                    // An exception is logged and skips put, so the call returns whatever bitmap
                    // holds at that point, usually null.
                    put(key, bitmap);
                } catch (Exception e) {
                    LogUtils.printStackTrace(e);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            } else {
                // The default is not cached, so a file created later is found by a later call with
                // the same key.
                bitmap = defaultBitmap;
            }

            return bitmap;
        }
    }

}
