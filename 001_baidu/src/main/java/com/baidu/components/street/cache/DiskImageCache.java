/*
 * Keeps street images on disk, keyed by an MD5 hex digest of their URL, and hands storage to a
 * DiskBitmapCache in a StreetScapeImageCache folder under the current primary cache path. One
 * lazily built instance holds that cache. put and get lock on the same monitor as the constructor,
 * and get waits until construction has cleared the initializing flag. When the folder can't be
 * created the inner cache stays null, so put does nothing and get returns null.
 */
package com.baidu.components.street.cache;

import android.graphics.Bitmap;

import com.baidu.components.street.core.DiskBitmapCache;
import com.baidu.mapframework.common.util.StorageSettings;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskImageCache {
    private static DiskImageCache instance;
    private final Object lock = new Object();
    private boolean initializing = true;

    private DiskBitmapCache diskCache;

    private DiskImageCache() {
        synchronized (lock) {
            String cacheDir = getCacheDir();
            if (cacheDir != null) {
                File cacheFile = new File(cacheDir);
                // The size limit passed is 2 * 1024 * 1024 = 2097152, in whatever units the inner
                // cache uses.
                diskCache = DiskBitmapCache.create(null, cacheFile, 2 * 1024 * 1024);
            }
            // The flag is cleared and waiters are notified even when no folder was made, so a
            // waiting get wakes up and finds a null cache.
            initializing = false;
            lock.notifyAll();
        }
    }

    public static DiskImageCache getInstance() {
        if(instance == null) {
            instance = new DiskImageCache();
        }
        return instance;
    }

    public void put(String url, Bitmap bitmap) {
        synchronized(lock) {
            String hashKey = hashKey(url);
            if(diskCache != null) {
                // An existing entry is kept, so the first bitmap stored for a URL wins and later
                // ones for the same URL are dropped.
                if(diskCache.get(hashKey) == null) {
                    diskCache.put(hashKey, bitmap);
                }
            }
        }
    }

    public Bitmap get(String url) {
        synchronized(lock) {
            // An interrupt is swallowed and the loop waits again until initializing is false.
            while(initializing) {
                try {
                    lock.wait();
                } catch (InterruptedException e) { // do nothing
                }
            }
            Bitmap bMap = null;
            if(diskCache != null) {
                String hashKey = hashKey(url);
                bMap = diskCache.get(hashKey);
            }
            return bMap;
        }
    }

    protected String hashKey(String url) {
        if(url == null) {
            return null;
        }
        String hashKey = "";
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = url.getBytes();
            byte[] digested = digest.digest(bytes);
            for(int i = 0; i < digested.length; i++) {
                // & binds before |, so each byte becomes ffffffXX and substring(6) keeps its two
                // hex digits with any leading zero: byte 0x0A gives ffffff0a and then 0a, and the
                // 16 digest bytes give 32 characters.
                hashKey = hashKey + Integer.toHexString(digested[i] & 0xFF | 0xFFFFFF00).substring(6);
            }
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the key falls back to the last path segment, so a/b/c.jpg is stored as
            // c.jpg.
            String[] splits = url.split("/");
            if(splits != null && splits.length > 0) {
                hashKey = splits[splits.length - 1];
            }
        }
        return hashKey;
    }

    protected String getCacheDir() {
        String cacheDir = StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath()+"/StreetScapeImageCache/";
        File cacheFile = new File(cacheDir);
        if(!cacheFile.exists()) {
            // mkdir creates only the last folder, so a missing parent makes this fail and the
            // method returns null.
            if(!cacheFile.mkdir()) {
                cacheDir = null;
            }
        }
        return cacheDir;
    }
}
