package com.baidu.android.pay.base;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.pay.cache.CacheManager;

/**
 * Base of the managers that fetch through the CacheManager and pass results on to mHandler.
 */
public abstract class BaseManager implements CacheManager.Listener {

    public Context mContext;

    protected Handler mHandler;

    protected CacheManager mCacheManager;

    public BaseManager(Context context) {
        mContext = context;
        mCacheManager = new CacheManager(context);
    }
}
