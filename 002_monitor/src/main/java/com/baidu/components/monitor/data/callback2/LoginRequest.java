/*
 * Passes a bduss and a uid to MonitorBridge.registerMaster after registering the listener under
 * key 20.
 */
package com.baidu.components.monitor.data.callback2;

import android.os.Bundle;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class LoginRequest implements ResultListenerRegistrar {

    private String bduss;
    private String uid;

    public LoginRequest(String bduss, String uid) {
        this.bduss = bduss;
        this.uid = uid;
    }

    @Override
    public void registerListener(ResultListener resultListener) {
        Bundle bundle = new Bundle();
        // Both values go under keys named like their fields, and null strings are stored as null,
        // not rejected.
        bundle.putString("bduss",this.bduss);
        bundle.putString("uid",this.uid);
        MonitorBridge.getInstance().setResultListener(20,resultListener);
        MonitorBridge.getInstance().registerMaster(bundle);
    }
}
