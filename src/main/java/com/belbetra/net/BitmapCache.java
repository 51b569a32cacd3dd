/*
 * A Volley image cache backed by a single process-wide LruCache whose budget is measured in bytes.
 */
package com.belbetra.net;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * 图片内存缓存(LRU，上限为最大内存的1/8)
 */
public class BitmapCache implements ImageCache {

    private static BitmapCache instance;

    private final LruCache<String, Bitmap> mCache;

    private BitmapCache() {
        // One eighth of the heap limit in bytes. For example, a 256 MB max heap gives a 32 MB
        // budget.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Size is row bytes times height, so entries are weighed in bytes to match the
                // budget. Without this override, each bitmap would count as 1.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }

    /**
     * 清空
     */
    public void clean() {
        mCache.evictAll();
    }
}
