/*
 * Sends a sid and a nick to MonitorBridge.modifySlaveSetting after registering the listener under
 * key 24.
 */
package com.baidu.components.monitor.data.callback2;

import android.os.Bundle;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class NickUpdateRequest implements ResultListenerRegistrar {

    private String sid;
    private String nick;

    public NickUpdateRequest(String sid, String nick) {
        this.sid = sid;
        this.nick = nick;
    }

    @Override
    public void registerListener(ResultListener resultListener) {
        // Only these two keys are sent; the bundle carries no other setting.
        Bundle bundle = new Bundle();
        bundle.putString("sid",this.sid);
        bundle.putString("nick",this.nick);
        MonitorBridge.getInstance().setResultListener(24,resultListener);
        MonitorBridge.getInstance().modifySlaveSetting(bundle);
    }
}
