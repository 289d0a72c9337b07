package com.baidu.mapframework.commonlib.imageutils.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.mapframework.common.util.Md5FileNameGenerator;
import com.baidu.mapframework.commonlib.imageutils.core.downloader.HttpClientImageDownloader;
import com.baidu.mapframework.commonlib.imageutils.core.downloader.ImageDownloader;
import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.mapframework.util.cache.ImageCacheFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台下载图片并显示到 ImageView 上。按选项先查内存缓存（与程序共用的图片缓存）和磁盘缓存
 * （应用缓存目录下的 images），都没有时才下载。同一个 ImageView 只显示最后一次要求的图片。
 */
public class ImageLoader {

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();
    private final Md5FileNameGenerator mFileNames = new Md5FileNameGenerator();
    private final ImageDownloader mDownloader = new HttpClientImageDownloader();
    private final File mDiscDir;

    ImageLoader(Context context) {
        mDiscDir = new File(context.getCacheDir(), "images");
    }

    public void displayImage(final String url, final ImageView imageView, final DisplayImageOptions options,
                             final SimpleImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            mWanted.remove(imageView);
            if (options.imageForEmptyUri != 0) {
                imageView.setImageResource(options.imageForEmptyUri);
            }
            return;
        }
        mWanted.put(imageView, url);
        Bitmap cached = options.cacheInMemory ? ImageCacheFactory.getCache().get(url) : null;
        if (cached != null) {
            show(imageView, cached, listener);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, options);
                if (bitmap == null) {
                    return;
                }
                if (options.cacheInMemory) {
                    ImageCacheFactory.getCache().put(url, bitmap);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(mWanted.get(imageView))) {
                            show(imageView, bitmap, listener);
                        }
                    }
                });
            }
        });
    }

    private void show(ImageView imageView, Bitmap bitmap, SimpleImageLoadingListener listener) {
        imageView.setImageBitmap(bitmap);
        if (listener != null) {
            listener.onLoadingComplete(bitmap);
        }
    }

    /**
     * @return null 时表示下载或解码失败
     */
    private Bitmap load(String url, DisplayImageOptions options) {
        File file = new File(mDiscDir, mFileNames.generate(url));
        try {
            byte[] data;
            if (options.cacheOnDisc && file.exists()) {
                data = IOUitls.readFile(file);
                if (data == null) {
                    return null;
                }
            } else {
                InputStream in = mDownloader.getStream(URI.create(url));
                if (in == null) {
                    return null;
                }
                data = IOUitls.readAll(in);
                if (options.cacheOnDisc) {
                    File tmp = new File(mDiscDir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
                    try {
                        IOUitls.writeToFile(tmp.getPath(), data);
                        if (!tmp.renameTo(file)) {
                            tmp.delete();
                        }
                    } catch (IOException e) {
                        // 写磁盘缓存失败时仍显示已下载的图片
                        tmp.delete();
                    }
                }
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
