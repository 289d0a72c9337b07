package com.baidu.android.pay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.request.WalletRequests;

/**
 * Images by URL, kept in memory once loaded.
 */
public final class ImageCache {

    /**
     * Told when an image is there: at once from memory, or later from the network.
     */
    public interface OnIconLoadCompleteListener {

        void onLoadComplete(String url, boolean isCache, Drawable drawable);

        void onImageCachehit(ImageView view, Drawable drawable);
    }

    private static final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(64);

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache() {
    }

    /**
     * Gives the image of url for view. A load from the network tags view with listener, so the
     * listener can find the row it belongs to once the image comes.
     */
    public static void displayIMG4ListView(final Context context, ImageView view, final String url,
            final OnIconLoadCompleteListener listener) {
        Bitmap bitmap = bitmaps.get(url);
        if (bitmap != null) {
            listener.onImageCachehit(view, new BitmapDrawable(context.getResources(), bitmap));
            return;
        }
        view.setTag(listener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = WalletRequests.createImageRequest(url).load();
                    final Bitmap loaded = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (loaded != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                bitmaps.put(url, loaded);
                                listener.onLoadComplete(url, false,
                                        new BitmapDrawable(context.getResources(), loaded));
                            }
                        });
                    }
                } catch (CacheException e) {
                    LogUtil.d("image " + url + ": " + e.getMessage());
                }
            }
        }).start();
    }
}
