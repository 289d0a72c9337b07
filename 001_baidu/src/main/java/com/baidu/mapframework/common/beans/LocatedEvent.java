package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager.LocData;

/**
 * 得到一次定位结果
 */
public class LocatedEvent {
    private final LocData locData;

    public LocatedEvent(LocData locData) {
        this.locData = locData;
    }

    public LocData getLocData() {
        return locData;
    }
}
