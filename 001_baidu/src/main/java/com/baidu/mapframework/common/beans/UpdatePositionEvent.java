package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager.LocData;

/**
 * 更新自身位置
 */
public class UpdatePositionEvent {
    private final LocData locData;

    public UpdatePositionEvent(LocData locData) {
        this.locData = locData;
    }

    public LocData getLocData() {
        return locData;
    }
}
