package com.baidu.mapframework.commonlib.imageutils.core;

import android.graphics.Bitmap;

/**
 * 图片加载完成的回调，在主线程执行
 */
public class SimpleImageLoadingListener {

    public void onLoadingComplete(Bitmap loadedImage) {
    }
}
