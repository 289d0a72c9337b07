package com.baidu.mapframework.util.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存中的图片缓存：最多 maxSize 项，满了丢掉最久未用的一项
 */
public class ImageCache2<K, V> {

    private final Map<K, V> mMap;

    public ImageCache2(final int maxSize) {
        mMap = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return mMap.get(key);
    }

    public synchronized void put(K key, V value) {
        mMap.put(key, value);
    }
}
