package com.baidu.components.monitor.data.callback2;

import android.os.Bundle;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

/**
 * Holds fence settings and sends them to addSlaveFence, with the result going to the listener
 * stored under 29.
 */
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

    public GeofenceCreateRequest(String GeofenceCreateRequest_sid, String GeofenceCreateRequest_name, int GeofenceCreateRequest_positionX,
            int GeofenceCreateRequest_positionY, int GeofenceCreateRequest_radius, String GeofenceCreateRequest_address, int GeofenceCreateRequest_startTime,
            int GeofenceCreateRequest_endTime, int GeofenceCreateRequest_trigger) {
        this.sid = GeofenceCreateRequest_sid;
        this.name = GeofenceCreateRequest_name;
        this.positionX = GeofenceCreateRequest_positionX;
        this.positionY = GeofenceCreateRequest_positionY;
        this.radius = GeofenceCreateRequest_radius;
        this.address = GeofenceCreateRequest_address;
        this.startTime = GeofenceCreateRequest_startTime;
        this.endTime = GeofenceCreateRequest_endTime;
        this.trigger = GeofenceCreateRequest_trigger;
    }


    /**
     * The keys are short forms such as "addr", "stime" and "etime"; renaming one changes what the
     * bridge receives.
     */
    @Override
    public void registerListener(ResultListener resultListener) {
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
        // The listener is stored before the call so a result delivered during the call still finds
        // it.
        MonitorBridge.getInstance().setResultListener(29, resultListener);
        MonitorBridge.getInstance().addSlaveFence(bundle);
    }
}
