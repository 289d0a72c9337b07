/*
 * Sends a sid and a group id to MonitorBridge.removeSlaveFence after registering the listener
 * under key 31.
 */
package com.baidu.components.monitor.data.callback2;

import android.os.Bundle;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class GroupInfoRequest implements ResultListenerRegistrar {

    private String sid;
    private int groupId;

    public GroupInfoRequest(String sid, int groupId) {
        this.sid = sid;
        this.groupId = groupId;
    }

    @Override
    public void registerListener(ResultListener resultListener) {
        Bundle bundle = new Bundle();
        bundle.putString("sid", this.sid);
        // The group id goes under "gid", the same key FenceUpdateRequest uses for its groupId.
        bundle.putInt("gid", this.groupId);
        MonitorBridge.getInstance().setResultListener(31, resultListener);
        MonitorBridge.getInstance().removeSlaveFence(bundle);
    }
}
