/*
 * Keeps one lazily created instance backed by a Preferences store named "shareLocation". It reads
 * and writes a single long, the last update time, under the key "lastUpdateTime".
 */
package com.baidu.baidumaps.sharelocation;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.redpoint.RedPointManager;
import com.baidu.mapframework.common.config.Preferences;

/**
 * 位置共享持久化，单例
 */
public class ShareLocationPrefs {

    private static volatile ShareLocationPrefs instance = null;

    private Preferences preferences;

    private ShareLocationPrefs() {
        preferences = Preferences.build(BaiduMapApplication.getInstance(), "shareLocation");
    }

    /**
     * Both checks must find no instance before one is built, so later calls return the same
     * object.
     */
    public static synchronized ShareLocationPrefs getInstance() {
        if (instance == null)
            synchronized (RedPointManager.class) {
                if (instance == null)
                    instance = new ShareLocationPrefs();
            }

        return instance;
    }

    public void setLastUpdateTime(long time) {
        preferences.putLong("lastUpdateTime", time);
    }

    /**
     * Returns 0 when nothing has been stored yet, so any real millisecond timestamp compares as
     * newer.
     */
    public long getLastUpdateTime() {
        return preferences.getLong("lastUpdateTime", 0);
    }
}
