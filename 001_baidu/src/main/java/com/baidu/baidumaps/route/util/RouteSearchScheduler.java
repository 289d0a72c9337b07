/*
 * Process-wide singleton that runs one delayed car-route search on a Handler and reports over
 * EventBus whether that search has run. scheduleSearch replaces any earlier pending search, so at
 * most one is queued at a time. The runnable sets searchExecuted once it starts the search, and
 * cancel or setSearchExecuted can reset that flag. postStatus reads the flag and posts the single
 * shared RouteEvent.
 */
package com.baidu.baidumaps.route.util;

import android.os.Handler;

import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.mapframework.common.search.RouteSearchParam;

import de.greenrobot.event.EventBus;

public class RouteSearchScheduler {
    private Runnable pendingSearch = null;
    private RouteEvent event = null;

    private RouteSearchScheduler() {
        initEvent();
    }

    private boolean searchExecuted = false;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM makes that
     * class initialization thread-safe.
     */
    private static class InstanceHolder {
        private static final RouteSearchScheduler INSTANCE = new RouteSearchScheduler();
    }

    public static RouteSearchScheduler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, so that thread
     * must have one.
     */
    private Handler handler = new Handler();

    private void initEvent() {
        event = new RouteEvent();
    }

    /**
     * 通知当前状态，分为刚进入和执行过定时搜索
     */
    public void postStatus() {
        if (searchExecuted) {
            // The same event object is posted each time, so in the 1014 case payload keeps
            // whatever an earlier 1013 post set.
            event.code = 1014;
        } else {
            event.code = 1013;
            event.payload = 18;
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 3 分钟后执行定时搜索
     */
    public void scheduleDefaultSearch(final RouteSearchParam routeSearchParam) {
        scheduleSearch(routeSearchParam, 180000L);
    }

    /**
     * 一段时间后执行路线搜索
     *
     */
    public void scheduleSearch(final RouteSearchParam routeSearchParam, long timeSpan) {
        // Removing the old runnable first means a new schedule restarts the delay and does not add
        // a second search.
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        pendingSearch = new Runnable() {
            @Override
            public void run() {
                // With a null param the runnable does nothing and searchExecuted keeps its current
                // value.
                if (routeSearchParam != null) {
                    RouteSearchModel.getInstance().searchCarRoute(routeSearchParam, 2);
                    searchExecuted = true;
                }
            }
        };
        handler.postDelayed(pendingSearch, timeSpan);
    }

    /**
     * 取消执行
     */
    public void cancel() {
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
            // The flag is reset only when a search was pending. If nothing is queued, cancel
            // leaves searchExecuted as it is.
            searchExecuted = false;
            pendingSearch = null;
        }
    }

    /**
     *
     * @param value 判断标志
     */
    public void setSearchExecuted(boolean value) {
        searchExecuted = value;
    }
}
