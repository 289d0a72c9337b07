/*
 * Wraps an int count and sends it to MonitorBridge.requestPushMsg under the bundle key "n"; the
 * listener argument is ignored.
 */
package com.baidu.components.monitor.data.callback2;

import android.os.Bundle;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class CountRequest implements ResultListenerRegistrar {


    private int count;

    /**
     * Any int is stored as given, with no range check made here.
     */
    public CountRequest(int count) {
        this.count = count;
    }

    // No result listener is registered for this request
    @Override
    public void registerListener(ResultListener resultListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("n",this.count);
        MonitorBridge.getInstance().requestPushMsg(bundle);
    }
}
