/*
 * Holds a full set of fence fields plus a group id and an open flag. On registerListener it copies
 * them into a bundle, registers the listener under key 30 and calls modifySlaveFence. Its bundle
 * keys match GeofenceCreateRequest's with "gid" and "open" added, and it uses a different listener
 * key.
 */
package com.baidu.components.monitor.data.callback2;

import android.os.Bundle;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class FenceUpdateRequest implements ResultListenerRegistrar {

    private String sid;
    private int groupId;
    private String name;
    private int positionX;
    private int positionY;
    private int radius;
    private String address;
    private int startTime;
    private int endTime;
    private int trigger;
    private int open;

    /**
     * Null strings are accepted here, and Bundle stores a null value as given.
     */
    public FenceUpdateRequest(String sid, int groupId, String name, int positionX,
            int positionY, int radius, String address, int startTime,
            int endTime, int trigger, int open) {
        this.sid = sid;
        this.groupId = groupId;
        this.name = name;
        this.positionX = positionX;
        this.positionY = positionY;
        this.radius = radius;
        this.address = address;
        this.startTime = startTime;
        this.endTime = endTime;
        this.trigger = trigger;
        this.open = open;
    }

    @Override
    public void registerListener(ResultListener resultListener) {
        // Field-to-key map: sid, groupId as gid, name, positionX as x, positionY as y, radius,
        // address as addr, startTime as stime, endTime as etime, trigger, open.
        Bundle bundle = new Bundle();
        bundle.putString("sid", this.sid);
        bundle.putInt("gid", this.groupId);
        bundle.putString("name", this.name);
        bundle.putInt("x", this.positionX);
        bundle.putInt("y", this.positionY);
        bundle.putInt("radius", this.radius);
        bundle.putString("addr", this.address);
        bundle.putInt("stime", this.startTime);
        bundle.putInt("etime", this.endTime);
        bundle.putInt("trigger", this.trigger);
        bundle.putInt("open", this.open);
        MonitorBridge.getInstance().setResultListener(30, resultListener);
        MonitorBridge.getInstance().modifySlaveFence(bundle);
    }
}
