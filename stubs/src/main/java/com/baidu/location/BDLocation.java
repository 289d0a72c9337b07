package com.baidu.location;

/**
 * Stand-in for the location SDK's fix: where the device is, in the coordinate type asked for.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;

    public BDLocation(int locType, double latitude, double longitude, float radius) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /** This device reports no heading (the course of the fix). */
    public float getDirection() {
        return 0f;
    }

    /** This device reports no speed. */
    public float getSpeed() {
        return 0f;
    }

    /** This device reports no satellites. */
    public int getSatelliteNumber() {
        return 0;
    }
}
