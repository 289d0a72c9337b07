package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.common.mapview.MapViewConfig.PositionStatus;

/**
 * 定位状态已改变，带着改变前的状态
 */
public class CurrentMapStatusEvent {
    private final PositionStatus laststatus;

    public CurrentMapStatusEvent(PositionStatus laststatus) {
        this.laststatus = laststatus;
    }

    public PositionStatus getLaststatus() {
        return laststatus;
    }
}
