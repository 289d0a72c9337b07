package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager.LocData;

/**
 * 首次定位后地图跟随到自身位置
 */
public class OnFollowedPositionEvent {
    private final LocData locData;

    public OnFollowedPositionEvent(LocData locData) {
        this.locData = locData;
    }

    public LocData getLocData() {
        return locData;
    }
}
