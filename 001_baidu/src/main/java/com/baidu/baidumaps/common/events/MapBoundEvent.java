/*
 * Event that carries a MapBound set by the constructor and returned unchanged by getBound; no
 * setter replaces it.
 */
package com.baidu.baidumaps.common.events;

import com.baidu.mapframework.common.beans.BaseEvent;
import com.baidu.platform.comapi.basestruct.MapBound;

public class MapBoundEvent extends BaseEvent {

    private MapBound bound;

    public MapBoundEvent(MapBound bound) {
        this.bound = bound;
    }

    public MapBound getBound() {
        return bound;
    }
}
