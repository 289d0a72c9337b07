package com.baidu.walknavi.model.datastruct;

/**
 * One reading of the phone's sensors: accelerations (m/s2) and the orientation angles (degrees).
 */
public class SensorData implements Cloneable {
    public double accx;
    public double accy;
    public double accz;
    public double heading;
    public double pitch;
    public double roll;

    @Override
    public SensorData clone() {
        try {
            return (SensorData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
