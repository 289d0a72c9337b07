/*
 * Sends one sid to MonitorBridge.removeMonitorRelationByMaster after registering the listener
 * under key 22.
 */
package com.baidu.components.monitor.data.callback2;

import android.os.Bundle;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class SidQueryRequest implements ResultListenerRegistrar {

    private String sid;

    public SidQueryRequest(String sid) {
        this.sid = sid;
    }

    @Override
    public void registerListener(ResultListener resultListener) {
        Bundle bundle = new Bundle();
        // Mirrors BdidQueryRequest, which instead sends a bdid to removeMonitorRelationBySlave
        // under key 26.
        bundle.putString("sid",this.sid);
        MonitorBridge.getInstance().setResultListener(22,resultListener);
        MonitorBridge.getInstance().removeMonitorRelationByMaster(bundle);
    }
}
