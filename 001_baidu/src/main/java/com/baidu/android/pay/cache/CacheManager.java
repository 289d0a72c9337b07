package com.baidu.android.pay.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs CacheRequests off the main thread and reports on the main thread. An answer whose "ret" is
 * not 0 is a failure with that code and the answer's "msg".
 */
public class CacheManager {

    /**
     * Receives the answer text of a request, or why it failed.
     */
    public interface Listener {

        void onCacheSuccess(int requestId, CacheRequest request, Object resObj);

        void onCacheFailed(int requestId, CacheRequest request, CacheException exception);
    }

    private static final Map<String, Object[]> cache = new HashMap<String, Object[]>();

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CacheManager(Context context) {
        this.context = context;
    }

    public void request(final int requestId, final CacheRequest request, final Listener listener) {
        if (request.isCacheable() && !request.isForceRefresh()) {
            final Object[] entry;
            synchronized (cache) {
                entry = cache.get(request.getKey());
            }
            if (entry != null && (request.getExpireTime() <= 0
                    || System.currentTimeMillis() - (Long) entry[0] < request.getExpireTime())) {
                deliver(requestId, request, listener, (String) entry[1], null);
                return;
            }
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            deliver(requestId, request, listener, null,
                    new CacheException(CacheException.NO_NETWORK, "no network"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = request.execute();
                    checkAnswer(body);
                    if (request.isCacheable()) {
                        synchronized (cache) {
                            cache.put(request.getKey(), new Object[] {System.currentTimeMillis(), body});
                        }
                    }
                    deliver(requestId, request, listener, body, null);
                } catch (CacheException e) {
                    deliver(requestId, request, listener, null, e);
                }
            }
        }).start();
    }

    private static void checkAnswer(String body) throws CacheException {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            throw new CacheException(CacheException.RESOLVE_ERROR, e.getMessage());
        }
        int ret = json.optInt("ret", 0);
        if (ret != 0) {
            throw new CacheException(ret, json.optString("msg"));
        }
    }

    private void deliver(final int requestId, final CacheRequest request, final Listener listener,
            final String body, final CacheException failure) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onCacheFailed(requestId, request, failure);
                } else {
                    listener.onCacheSuccess(requestId, request, body);
                }
            }
        });
    }
}
