/*
 * Registers the listener under key 33, then calls MonitorBridge.requestSlaveStates, which takes no
 * parameters here.
 */
package com.baidu.components.monitor.data.callback2;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class ReloadRequest implements ResultListenerRegistrar {


    @Override
    public void registerListener(ResultListener resultListener) {
        MonitorBridge.getInstance().setResultListener(33,resultListener);
        MonitorBridge.getInstance().requestSlaveStates();
    }
}
