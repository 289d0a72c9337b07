/*
 * Registers the given listener with MonitorBridge under key 26, then calls
 * removeMonitorRelationBySlave with a bundle holding the stored bdid.
 */
package com.baidu.components.monitor.data.callback2;

import android.os.Bundle;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class BdidQueryRequest implements ResultListenerRegistrar {

    private String bdid;

    public BdidQueryRequest(String bdid) {
        this.bdid = bdid;
    }


    @Override
    public void registerListener(ResultListener resultListener) {
        Bundle bundle = new Bundle();
        bundle.putString("bdid",this.bdid);
        // Registering before issuing the call puts the listener in place before the request
        // starts.
        MonitorBridge.getInstance().setResultListener(26,resultListener);
        MonitorBridge.getInstance().removeMonitorRelationBySlave(bundle);
    }
}
