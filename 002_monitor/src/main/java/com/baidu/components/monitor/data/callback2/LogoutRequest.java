/*
 * Registers the listener under key 23, then calls MonitorBridge.registerSlave with no parameters.
 */
package com.baidu.components.monitor.data.callback2;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class LogoutRequest implements ResultListenerRegistrar {


    @Override
    public void registerListener(ResultListener resultListener) {
        MonitorBridge.getInstance().setResultListener(23,resultListener);
        MonitorBridge.getInstance().registerSlave();
    }
}
