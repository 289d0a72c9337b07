package com.baidu.mapframework.commonlib.imageutils.core;

import android.content.Context;

/**
 * 整个程序共用一个 ImageLoader
 */
public class ImageLoaderFactory {

    private static ImageLoader sImageLoader;

    public static synchronized ImageLoader getImageLoader(Context context) {
        if (sImageLoader == null) {
            sImageLoader = new ImageLoader(context.getApplicationContext());
        }
        return sImageLoader;
    }
}
