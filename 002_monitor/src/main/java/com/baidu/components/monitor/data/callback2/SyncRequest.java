/*
 * Registers the listener under key 21, then calls MonitorBridge.requestSlaveList with no
 * parameters.
 */
package com.baidu.components.monitor.data.callback2;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class SyncRequest implements ResultListenerRegistrar {


    @Override
    public void registerListener(ResultListener resultListener) {
        MonitorBridge.getInstance().setResultListener(21,resultListener);
        MonitorBridge.getInstance().requestSlaveList();
    }
}
