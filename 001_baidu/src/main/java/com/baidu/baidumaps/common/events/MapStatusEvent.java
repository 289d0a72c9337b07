/*
 * Event that pairs a MapStatus with a long duration; both are set only by the constructor and are
 * read back through matching getters.
 */
package com.baidu.baidumaps.common.events;

import com.baidu.mapframework.common.beans.BaseEvent;
import com.baidu.platform.comapi.map.MapStatus;

public class MapStatusEvent extends BaseEvent {
    private MapStatus mapStatus;
    private long duration;

    public MapStatusEvent(MapStatus mapStatus, long duration) {
        this.mapStatus = mapStatus;
        this.duration = duration;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public long getDuration() {
        return duration;
    }
}
