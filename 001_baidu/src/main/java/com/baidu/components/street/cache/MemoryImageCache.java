/*
 * Keeps a single in-memory LRU of bitmaps keyed by URL and charges each entry its pixel-buffer
 * size in kilobytes, so the least recently used images are evicted once the budget fills.
 */
package com.baidu.components.street.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class MemoryImageCache {
    private static MemoryImageCache instance;
    /**
     * Budget is 60 * 1024 = 61440, measured in kilobytes by sizeOf.
     */
    private LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(60 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Integer division rounds down: a 256x256 ARGB_4444 copy has 512 row bytes, or 131072
            // bytes, so it counts as 128, and anything under 1024 bytes counts as 0.
            return bitmapSize(key, value) / 1024;
        }

        protected int bitmapSize(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    private MemoryImageCache() {
    }

    public static MemoryImageCache getInstance() {
        if(instance == null) {
            instance = new MemoryImageCache();
        }
        return instance;
    }

    public void put(String url, Bitmap bitmap) {
        if(url != null) {
            // An immutable ARGB_4444 copy is stored, at two bytes per pixel, not the caller's
            // bitmap; a null url is skipped.
            memoryCache.put(url, bitmap.copy(Bitmap.Config.ARGB_4444, false));
        }
    }

    public Bitmap get(String url) {
        return memoryCache.get(url);
    }
}
