package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.common.mapview.MapViewConfig.PositionStatus;

/**
 * 要求切换定位状态
 */
public class PositionStatusEvent {
    private final PositionStatus positionStatus;

    public PositionStatusEvent(PositionStatus positionStatus) {
        this.positionStatus = positionStatus;
    }

    public PositionStatus getPositionStatus() {
        return positionStatus;
    }
}
