/*
 * Collects a fence's name, position, radius, address, time window and trigger for one sid. On
 * registerListener it registers the listener under key 29 and sends these values to
 * MonitorBridge.addSlaveFence.
 */
package com.baidu.components.monitor.data.callback2;

import android.os.Bundle;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class GeofenceCreateRequest implements ResultListenerRegistrar{

    private String sid;
    private String name;
    private int    positionX;
    private int    positionY;
    private int    radius;
    private String address;
    private int    startTime;
    private int    endTime;
    private int    trigger;

    /**
     * Values are stored as given, and the constructor checks no ranges, so endTime may be below
     * startTime.
     */
    public GeofenceCreateRequest(String sid, String name, int positionX,
            int positionY, int radius, String address, int startTime,
            int endTime, int trigger) {
        this.sid = sid;
        this.name = name;
        this.positionX = positionX;
        this.positionY = positionY;
        this.radius = radius;
        this.address = address;
        this.startTime = startTime;
        this.endTime = endTime;
        this.trigger = trigger;
    }


    @Override
    public void registerListener(ResultListener resultListener) {
        // The bridge gets only this bundle, so the key strings (x, y, addr, stime, etime and the
        // rest) are how each value is identified; renaming one changes what arrives under that
        // name.
        Bundle bundle = new Bundle();
        bundle.putString("sid", this.sid);
        bundle.putString("name", this.name);
        bundle.putInt("x", this.positionX);
        bundle.putInt("y", this.positionY);
        bundle.putInt("radius", this.radius);
        bundle.putString("addr", this.address);
        bundle.putInt("stime", this.startTime);
        bundle.putInt("etime", this.endTime);
        bundle.putInt("trigger", this.trigger);
        MonitorBridge.getInstance().setResultListener(29, resultListener);
        MonitorBridge.getInstance().addSlaveFence(bundle);
    }
}
