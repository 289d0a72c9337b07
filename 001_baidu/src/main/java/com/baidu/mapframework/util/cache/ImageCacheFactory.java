package com.baidu.mapframework.util.cache;

import android.graphics.Bitmap;

/**
 * 整个程序共用一个图片缓存：下载图片的任务往里放，图片控件从中取
 */
public class ImageCacheFactory {

    private static final int MAX_IMAGES = 64;

    private static final ImageCacheFactory INSTANCE = new ImageCacheFactory();

    private final ImageCache2<String, Bitmap> mCache = new ImageCache2<String, Bitmap>(MAX_IMAGES);

    private ImageCacheFactory() {
    }

    public static ImageCacheFactory getInstance() {
        return INSTANCE;
    }

    public static ImageCache2<String, Bitmap> create() {
        return INSTANCE.mCache;
    }

    public static ImageCache2<String, Bitmap> getCache() {
        return INSTANCE.mCache;
    }

    public Object getCached(String url) {
        return mCache.get(url);
    }
}
