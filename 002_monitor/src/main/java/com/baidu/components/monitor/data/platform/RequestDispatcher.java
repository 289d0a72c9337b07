/*
 * Forwards each request built by MonitorPlatformClient by registering the caller's listener on it;
 * what follows is left to the request object.
 */
package com.baidu.components.monitor.data.platform;

import com.baidu.components.monitor.data.callback2.ResultListener;

/**
 * 数据分发托管者
 */
public class RequestDispatcher {
    private static RequestDispatcher instance = new RequestDispatcher();

    public static RequestDispatcher getInstance(){
        return instance;
    }

    public void dispatch(ResultListenerRegistrar request, ResultListener listener) {
        request.registerListener(listener);
    }
}
