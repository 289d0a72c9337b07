package com.baidu.mapframework.common.beans;

/**
 * 手机方向改变，角度为度数
 */
public class SensorAngleEvent {
    private final int angle;

    public SensorAngleEvent(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }
}
