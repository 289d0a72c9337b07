/*
 * Loads images by URL for adapter rows, serving them from a two-level cache or downloading them in
 * the background. A lookup checks a strongly held LRU map of at most 40 bitmaps, then a map of
 * soft references that receives entries evicted from the first. On a miss, display queues a task,
 * and a dispatcher thread started by the constructor takes tasks one by one, waiting on a
 * 50-permit semaphore before launching each as an AsyncTask. A finished download returns its
 * permit, tells the latest callback, refreshes the latest adapter and is cached. Each display call
 * also pushes back a wipe of both caches to 10 seconds later.
 */
package com.baidu.components.monitor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.BaseAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageLoader2 {

    /**
     * Only the callback and adapter from the latest display call are kept; every finished download
     * reports to these, whichever call queued it.
     */
    private LoadCallback callback = null;
    private BaseAdapter adapter;

    /**
     * Access order (third argument true) puts the least recently used entry first, so
     * removeEldestEntry receives the stalest one.
     */
    private HashMap<String, Bitmap> memoryCache = new LinkedHashMap<String, Bitmap>(20, 0.75f, true) {

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {

            // Checked after each put: the 41st entry moves the eldest into softCache and removes
            // it, keeping at most 40.
            if (size() > 40) {
                //如果map的大小超过40，则把值软引用起来，添入soft中，然后返回true（删掉）
                softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * The garbage collector may clear these under memory pressure; getSoftBitmap drops any emptied
     * entry it finds.
     */
    private ConcurrentHashMap<String, SoftReference<Bitmap>> softCache;

    private Runnable clearCacheTask;
    
    private Handler handler;

    public interface LoadCallback {
        public void onBitmapLoaded(Bitmap bitmap, String url);
    }

    public ImageLoader2() {
        softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(20);
        clearCacheTask = new Runnable() {
            @Override
            public void run() {
                clearCaches();
            }
        };
        // Bound to the Looper of the constructing thread, where clearCacheTask then runs;
        // Handler() needs that thread to have a Looper.
        handler = new Handler();
        // Each instance has its own taskQueue, which only its own dispatcher thread takes
        // from.
        dispatcher.start();
    }

    private void scheduleClearCache() {
        // Removing before posting keeps a single pending wipe, so each call moves it 10000 ms
        // further out.
        handler.removeCallbacks(clearCacheTask);
        handler.postDelayed(clearCacheTask, 10000);
    }

    private void clearCaches() {
        memoryCache.clear();
        softCache.clear();
    }

    /**
     * Checks the memory cache first, then the soft cache; returns null when neither holds the url.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = getMemoryBitmap(url);
        if (null == bitmap) {
            bitmap = getSoftBitmap(url);
        }
        return bitmap;
    }

    private Bitmap getSoftBitmap(String url) {
        Bitmap ret = null;
        SoftReference<Bitmap> softRef = softCache.get(url);
        if (softRef != null) {
            ret = softRef.get();
            if (ret == null) {
                // The reference was cleared, so the entry is removed and null is returned.
                softCache.remove(url);
            }
        }
        return ret;

    }

    private Bitmap getMemoryBitmap(String url) {
        synchronized (memoryCache) {
            Bitmap bitmap = memoryCache.get(url);
            if (null != bitmap) {
                //如果找到的话，把元素移到linkedhashmap的最前面，从而保证在LRU算法中是最后被删除
                memoryCache.remove(url);
                memoryCache.put(url, bitmap);
            }
            return bitmap;
        }

    }

    public void display(String url, LoadCallback lcb, BaseAdapter adapter) {
        this.callback = lcb;
        this.adapter = adapter;
        scheduleClearCache();
        // A null or empty url does nothing, not even a callback.
        if (url != null && !url.isEmpty()) {
            Bitmap bitmap = getBitmap(url);
            if (bitmap == null) {
                ImageLoadTask task = new ImageLoadTask(url);
                try {
                    // The queue is unbounded, so put does not wait; the same url is queued again
                    // if display repeats before it loads.
                    taskQueue.put(task);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } else {
                if (lcb != null) {
                    // A cache hit calls back at once on the calling thread, without touching the
                    // adapter.
                    callback.onBitmapLoaded(bitmap, url);
                }
            }
        }
    }


    private final BlockingQueue<ImageLoadTask> taskQueue = new LinkedBlockingQueue<ImageLoadTask>();

    public class ImageLoadTask extends AsyncTask<Object, Object, Bitmap> {

        String url;
        public ImageLoadTask(String url) {
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            return loadBitmap(params);
        }

        protected Bitmap loadBitmap(Object... params) {
            Log.d("ImageLoader", "func doInBackground-----");
            return downloadBitmap(url);
        }

        /**
         * 下载完成之后调用，在保存到内存和这里做通知
         * @param result 下载得到的图片
         */
        protected void deliverResult(Bitmap result) {
            // 任务完成后释放信号量
            downloadSemaphore.release();
            // A failed download has already returned its permit but gives no callback, refresh or
            // cache entry.
            if (null == result) {
                return;
            }
            if (callback != null)
                callback.onBitmapLoaded(result, url);
            // Called without a null check, so display must have been given an adapter.
            adapter.notifyDataSetChanged();
            putBitmap(url, result);
        }


        // 在doInBackground执行完成后，onPostExecute方法将被UI线程调用
        @Override
        protected void onPostExecute(Bitmap res) {
            deliverResult(res);
        }
    }

    /**
     * 把图片放入内存缓存
     */
    public void putBitmap(String url, Bitmap value) {
        if (value != null && url != null) {
            synchronized (memoryCache) {
                memoryCache.put(url, value);
            }
        }
    }

    /**
     * 同步下载一个资源，供AsyncTask使用，不能在UI线程中调用
     * @param imgkey 图片地址
     * @return 下载得到的图片，失败时为null
     */
    public Bitmap downloadBitmap(String imgkey) {

        // A new client is made for each download and closed in the finally block on every path.
        AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 3000);
        HttpConnectionParams.setSocketBufferSize(params, 3000);
        InputStream is = null;
        Bitmap ret = null;
        HttpGet request = null;
        try {
            request = new HttpGet(imgkey);
            HttpResponse response = client.execute(request);
            int stateCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 yields null.
            if (stateCode != HttpStatus.SC_OK) {
                Log.d("ImageLoader", "func [loadImage] stateCode=" + stateCode);
                return ret;
            }
            HttpEntity entity = response.getEntity();

            if (entity != null) {
                try {
                    is = entity.getContent();
                    // decodeStream returns null for bytes it cannot decode, so a non-image body
                    // also yields null.
                    ret = BitmapFactory.decodeStream(is);
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    entity.consumeContent();
                }
            }
        } catch (ClientProtocolException e) {
            request.abort();
            e.printStackTrace();
        } catch (IOException e) {
            request.abort();
            e.printStackTrace();
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        } finally {
            client.close();
        }
        return ret;
    }

    /**
     * Caps tasks launched but not yet delivered at 50; the dispatcher acquires and deliverResult
     * releases.
     */
    Semaphore downloadSemaphore = new Semaphore(50);
    int pendingCount = 0;

    /**
     * 这个类不断从阻塞队列中取出ImageLoadTask执行，在资源可提供当前并发量的情况下
     */
    class TaskDispatcher extends Thread {
        @Override
        public void run() {
            while (true) {
                try {

                    ImageLoadTask task = taskQueue.take();
                    if (null != task) {
                        // Blocks while 50 downloads are in flight, holding the taken task until a
                        // permit frees.
                        downloadSemaphore.acquire();
                        task.execute();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    TaskDispatcher dispatcher = new TaskDispatcher();
}
