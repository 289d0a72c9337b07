package com.baidu.android.pay.cache;

import java.util.List;

/**
 * A request run through CacheManager. A cacheable answer is kept and given again while it is
 * younger than the expire time (no limit when that is 0), unless a refresh is forced.
 */
public class CacheRequest extends NetRequest {

    private boolean cacheable;
    private boolean forceRefresh;
    private long expireTime;

    public CacheRequest(ResType type, String url) {
        super(type, url);
    }

    @Override
    public CacheRequest setMethod(ResMethod method) {
        super.setMethod(method);
        return this;
    }

    @Override
    public CacheRequest setParams(List params) {
        super.setParams(params);
        return this;
    }

    @Override
    public CacheRequest setRetryCount(int retryCount) {
        super.setRetryCount(retryCount);
        return this;
    }

    public CacheRequest setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public CacheRequest setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    public CacheRequest setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * The key an answer is cached under.
     */
    public String getKey() {
        return getMethod() + " " + getUrl() + "?" + encodeParams();
    }
}
