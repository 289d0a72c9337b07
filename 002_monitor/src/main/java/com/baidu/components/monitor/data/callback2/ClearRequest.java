/*
 * Registers the given listener under key 25 on MonitorBridge, then calls requestMasterList; the
 * request carries no parameters.
 */
package com.baidu.components.monitor.data.callback2;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class ClearRequest implements ResultListenerRegistrar {


    @Override
    public void registerListener(ResultListener resultListener) {
        MonitorBridge.getInstance().setResultListener(25,resultListener);
        MonitorBridge.getInstance().requestMasterList();
    }
}
