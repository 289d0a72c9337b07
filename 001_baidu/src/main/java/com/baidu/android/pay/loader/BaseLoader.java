package com.baidu.android.pay.loader;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.pay.cache.CacheManager;

/**
 * Base of the loaders that fetch through the CacheManager and report to mHandler.
 */
public abstract class BaseLoader implements CacheManager.Listener {

    protected Handler mHandler;

    protected CacheManager mCacheManager;

    public BaseLoader(Context context) {
        mCacheManager = new CacheManager(context);
    }
}
