/*
 * A process-wide cache of hot words, kept in memory and as a serialized HotWordsResult in the app
 * cache directory. requestHotWords starts a new HotWordsFetcher with this manager as its listener.
 * onSuccess merges the result into the cache, and onError marks the load as failed. getHotWords
 * returns the cache, reading the file lazily, only while the state is succ. register attaches the
 * manager to EventBus, and the first CityEvent then sends a request and unregisters it.
 */
package com.baidu.baidumaps.common.hotword;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.events.CityEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class HotWordsManager implements HotWordsListener{

    private static final String cacheFilePath = BaiduMapApplication.getInstance().getCacheDir() + "/hotWord";

    private static volatile HotWordsManager instance = null;

    /**
     * Starts as succ, so before any request getHotWords already serves whatever the cache file
     * holds.
     */
    private LoadState state = LoadState.succ;

    /**
     * Static, so the in-memory copy is shared no matter which instance reads it.
     */
    private static volatile HotWordsResult cachedResult;

    private HotWordsManager() {
    }

    private enum LoadState {
        loading, succ, fail
    }

    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static HotWordsManager getInstance() {
        if (null == instance) {
            synchronized (HotWordsManager.class) {
                if (null == instance) {
                    instance = new HotWordsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null while a request is loading or after one failed, even if a cache file exists.
     */
    public HotWordsResult getHotWords() {
        HotWordsResult result = null;
        switch (state) {
            case succ: {
                result = getCachedHotWords();
                break;
            }
            default:
                break;
        }
        return result;
    }

    public void register() {
        // Registration is repeated by each start of the application in the process.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends a request and then unregisters, so there is one request per register call.
     */
    public void onEventMainThread(CityEvent cityInfo) {
        requestHotWords();
        unregister();
    }

    private HotWordsResult getCachedHotWords() {
        if (null == cachedResult) {
            cachedResult = readCacheFile();
        }

        return cachedResult;
    }

    /**
     * 内部会通过Eventbus方式监听CityEvent，url中city参数依赖于CityEvent，所以可延后请求
     */
    public boolean requestHotWords() {
        // Loading is set before fetching so getHotWords returns null until the callback sets succ
        // or fail. Each call makes a new fetcher whose flag starts false, so fetch starts a
        // request on every call.
        state = LoadState.loading;
        HotWordsFetcher hotWordsProvider = new HotWordsFetcher();
        hotWordsProvider.addListener(this);
        return hotWordsProvider.fetch();
    }

    /**
     * Loads the file first if memory is empty. If there is still nothing, the new result is
     * adopted and written. Otherwise it replaces the cache only when cityId or version differ. For
     * example, cached city 131 version 5 versus new 131 version 5 counts as equal, so nothing is
     * written even if the words changed.
     */
    private void updateCache(final HotWordsResult hotWordsResult) {
        if (null != hotWordsResult) {
            if (null == cachedResult) {
                cachedResult = readCacheFile();
            }

            if (null == cachedResult) {
                cachedResult = hotWordsResult;
                writeCacheFile(cachedResult);
            }

            if (!cachedResult.equals(hotWordsResult)) {
                cachedResult = hotWordsResult;
                writeCacheFile(cachedResult);
            }

        }
    }

    /**
     * Writes the current in-memory copy to the file, then always drops it from memory. It returns
     * true only if that write succeeded, and false when memory was empty. The next read reloads
     * from the file.
     */
    public boolean clearCache() {
        boolean result = false;
        try {
            if (null != cachedResult) {
                result = writeCacheFile(cachedResult);
            }
        } catch (Exception e) {
        } finally {
            cachedResult = null;
        }
        return result;
    }


    /**
     * Returns null when the file does not exist, cannot be read, or holds something that is not a
     * HotWordsResult.
     */
    private HotWordsResult readCacheFile() {
        HotWordsResult object = null;
        File cacheFile = new File(cacheFilePath);
        if (!cacheFile.exists()) {
            return null;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(cacheFile);
            ois = new ObjectInputStream(fis);

            // The cast to HotWordsResult fails if the file holds another type; the catch above
            // turns that into null.
            object = (HotWordsResult) ois.readObject();

        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (Exception e) {
            }

            try {
                if (null != ois) {
                    ois.close();
                }
            } catch (IOException e) {
            }
        }
        return object;
    }

    /**
     * Creates the cache directory if needed. It returns true only when writeObject finishes
     * without throwing, and a null object writes nothing and returns false. Close errors are
     * ignored.
     */
    private boolean writeCacheFile(final HotWordsResult object) {
        boolean result = false;
        if (null != object) {

            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                File file = new File(cacheFilePath);
                File folder = file.getParentFile();
                if (folder != null && !folder.exists()) {
                    folder.mkdirs();
                }
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(object);
                result = true;
            } catch (Exception e) {
            } finally {
                try {
                    if (null != fos) {
                        fos.close();
                    }
                } catch (Exception e) {
                }
                try {
                    if (null != oos) {
                        oos.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    @Override
    public void onSuccess(HotWordsResult hotWordsResult) {
        // The cache is updated before the state becomes succ, so getHotWords never serves succ
        // together with the cache from before this result.
        updateCache(hotWordsResult);
        state = LoadState.succ;
    }

    @Override
    public void onError(int errorCode) {
        state = LoadState.fail;
    }

}
